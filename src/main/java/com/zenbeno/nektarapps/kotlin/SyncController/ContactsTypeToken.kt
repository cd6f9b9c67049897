/*
 * Gives Gson the generic type Collection<Contact> for JSON array deserialization.
 */
package com.zenbeno.nektarapps.kotlin.SyncController

import com.google.gson.reflect.TypeToken
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.Contact

class ContactsTypeToken : TypeToken<Collection<Contact>>()
