package ru.pelraro.addressbook.backup

import android.content.Context

/** The app's contacts backup: the file that [AddressBookBackupCommand] writes in the app's files. */
class ContactsBackupServiceImpl(context: Context) : ContactsBackupService
