/*
 * Empty abstract root type extended by AssetRecordItem; it declares no members.
 */
package com.zenbeno.nektarapps.kotlin.Classes

abstract class NektarBaseClass
{
}
