package ru.pelraro.portal.app.adapter

/** The portal's factory of its apps' adapters. */
class AppsFactory : AdapterFactory
