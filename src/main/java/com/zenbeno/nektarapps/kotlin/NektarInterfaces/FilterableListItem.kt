/*
 * A memberless abstract base that ties subclasses such as AssetItem to GenericListItem.
 */
package com.zenbeno.nektarapps.kotlin.NektarInterfaces

abstract class FilterableListItem : GenericListItem<FilterableListItem>
