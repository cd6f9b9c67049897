/*
 * A memberless marker interface whose type parameter is unused in the body.
 */
package com.zenbeno.nektarapps.kotlin.NektarInterfaces

interface GenericListItem<T>
