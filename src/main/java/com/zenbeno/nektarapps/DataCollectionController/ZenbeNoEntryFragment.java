/*
 * Abstract layer over ZenbeNoCollectionFragment that adds the editing hooks an entry screen must
 * provide: one dialog per element type (list, time, date, text, numeric, slider and location),
 * each given the element and its list position, plus expanding or collapsing a section header.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import com.zenbeno.nektarapps.DataCollectionController.DataClasses.DateElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.ListboxElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.LocationElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.NumericElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SliderElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.TextboxElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.TimeElement;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;

/**
 * Subclasses implement every dialog method and expandCollapseHeader; the inherited search, scan
 * and sync behaviour is unchanged.
 */
public abstract class ZenbeNoEntryFragment<T extends ZenbeNoEntryFragment> extends ZenbeNoCollectionFragment {


  public abstract void showListElementDialog(ListboxElement listboxElement, int elementPosition);

  public abstract void expandCollapseHeader(SectionHeader section, int position);

  public abstract void showTimeDialog(TimeElement dateElement, int position);

  public abstract void showDateDialog(DateElement dateElement, int position);

  /**
   * Overload with selectedPosition, an extra index the implementer receives alongside the
   * element's list position.
   */
  public abstract void showListElementDialog(ListboxElement listboxElement, int elementPosition, int selectedPosition);

  public abstract void showEditTextDialog(TextboxElement dateElement, int position);

  public abstract void showNumericDialog(NumericElement numericElement, int position);

  public abstract void showSliderDialog(SliderElement dateElement, int position);

  public abstract void showLocationDialog(LocationElement locationElement, int position);
}
