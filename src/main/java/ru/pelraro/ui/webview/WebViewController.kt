package ru.pelraro.ui.webview

/** Controls the app's web views; a web view component hands it out (no file gives it members). */
interface WebViewController
