package ru.pelraro.addressbook.backup

/** The contacts backup of the app, registered at start for the screens that reach it. */
interface ContactsBackupService
