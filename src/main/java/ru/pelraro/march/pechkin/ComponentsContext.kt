package ru.pelraro.march.pechkin

import android.app.Application

/**
 * The scope that [ComponentsHolder]'s components are attached in and their dependencies made in:
 * the application, and the flag the set-up passes with it (no file reads it).
 */
class ComponentsContext(val app: Application, val flag: Boolean) : PechkinScope(app)
