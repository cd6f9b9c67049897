package com.zenbeno.nektarapps.kotlin.NektarInterfaces

/**
 * An empty class that declares no members, fields or constructors.
 */
class SectionHeaderItem
