/*
 * Shows a dialog list where the user picks one work-order sort field and an ascending or
 * descending order. When Done is pressed, both choices are saved to shared preferences and passed
 * to a listener. preBuildDataSource loads the saved choices, buildDataSource turns them into row
 * objects, and the inner adapter draws spacers, one segmented order row and six radio rows. Clicks
 * change the row objects and ask for rebinds. Binding the checked radio row writes selectedValue
 * and selectedPosition back, so Done saves whatever the last bind recorded.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControl;
import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControlItem;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescRadioViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSegmentViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.util.ArrayList;

/**
 * Lets the user choose the field and the order used to sort work orders.
 */
public class WorkOrderSortDialog extends NektarToolbarListFragment
{
	/**
	 * View-type codes returned by the adapter's getItemViewType; spacer rows use the literal 102
	 * instead.
	 */
	protected final static int TYPE_SORT_ORDER_ITEM = 0;
	protected final static int TYPE_SORT_ITEM = 1;

	/**
	 * Stored in each WorkOrderSortItem.typeCode; the saved choice is the display string, not one
	 * of these codes.
	 */
	protected static final int TYPE_SORT_BY_NUMBER = 0;
	protected static final int TYPE_SORT_BY_NAME = 1;
	protected static final int TYPE_SORT_BY_CREATED_BY = 2;
	protected static final int TYPE_SORT_BY_CREATED_DATE = 3;
	protected static final int TYPE_SORT_BY_STATUS = 4;
	protected static final int TYPE_SORT_BY_DUE_DATE = 5;


	private OnDoneListener mOnDoneListener;



	/**
	 * Hold the localized display strings of the chosen order and field; these exact strings are
	 * saved and handed to the listener.
	 */
	private String selectedSortOrder = "";
	private String selectedValue = "";
	/**
	 * Adapter position of the checked radio row, set while binding; it starts at 0, a spacer row,
	 * so a first click has nothing real to uncheck.
	 */
	private int selectedPosition = 0;

	/**
	 * Sets up a Done toolbar action, the title and dialog presentation; the listener must be set
	 * separately through setOnDoneListener.
	 */
	public static WorkOrderSortDialog newInstance()
	{
		WorkOrderSortDialog fragment = new WorkOrderSortDialog ();
		fragment.setMenuResIds(R.menu.menu_done);
		fragment.setTitleResId(R.string.sort_by_title_text);
		fragment.setShowAsDialog(true);

		return fragment;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.done_button)
		{
			// apply() writes in the background; the listener below gets the same in-memory values,
			// so it does not depend on the write having finished.
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putString("WorkOrders_SortValue", selectedValue);
			editor.putString("WorkOrders_SortOrderValue", selectedSortOrder);
			editor.apply();

			if (mOnDoneListener != null)
			{
				mOnDoneListener.onDone(selectedValue, selectedSortOrder);
			}

			// Allowing state loss lets the dismiss go through even after the host has saved its
			// instance state.
			dismissAllowingStateLoss();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}



	@Override public void preBuildDataSource()
	{
		// Read before the rows are built, because buildDataSource compares each row title against
		// these; with nothing saved, due date and ascending are used.
		selectedValue = sharedPrefs.getString("WorkOrders_SortValue", getString(R.string.sort_by_due_date_title_text));
		selectedSortOrder = sharedPrefs.getString("WorkOrders_SortOrderValue", getString(R.string.sort_ascending_title_text));

		super.preBuildDataSource();
	}

	@Override public void buildDataSource()
	{
		// Resulting positions: 0 spacer, 1 order row, 2 spacer, 3 to 8 the fields from number to
		// due date; onItemClick uses the adapter position as the list index.
		arrayList.clear();
		arrayList.add(new SectionSpacer());

		arrayList.add(new SegmentedItem(getString(R.string.sort_order_title_text),
		                                getString(R.string.sort_ascending_title_text),
		                                getString(R.string.sort_descending_title_text),
		                                selectedSortOrder));

		arrayList.add(new SectionSpacer());

		// populate with the sort items.
		arrayList.add(new WorkOrderSortItem(getString(R.string.sort_by_number_title_text), getString(R.string.sort_by_number_title_text), TYPE_SORT_BY_NUMBER, selectedValue.equalsIgnoreCase(getString(R.string.sort_by_number_title_text))));
		arrayList.add(new WorkOrderSortItem(getString(R.string.sort_by_name_title_text), getString(R.string.sort_by_name_title_text), TYPE_SORT_BY_NAME, selectedValue.equals(getString(R.string.sort_by_name_title_text))));
		arrayList.add(new WorkOrderSortItem(getString(R.string.sort_by_created_by_title_text), getString(R.string.sort_by_created_by_title_text), TYPE_SORT_BY_CREATED_BY, selectedValue.equals(getString(R.string.sort_by_created_by_title_text))));
		arrayList.add(new WorkOrderSortItem(getString(R.string.sort_by_created_date_title_text), getString(R.string.sort_by_created_date_title_text), TYPE_SORT_BY_CREATED_DATE, selectedValue.equals(getString(R.string.sort_by_created_date_title_text))));
		arrayList.add(new WorkOrderSortItem(getString(R.string.sort_by_status_title_text), getString(R.string.sort_by_status_title_text), TYPE_SORT_BY_STATUS, selectedValue.equals(getString(R.string.sort_by_status_title_text))));
		arrayList.add(new WorkOrderSortItem(getString(R.string.sort_by_due_date_title_text), getString(R.string.sort_by_due_date_title_text), TYPE_SORT_BY_DUE_DATE, selectedValue.equals(getString(R.string.sort_by_due_date_title_text))));


		super.buildDataSource();
	}

	WorkOrdersSortViewAdapter workOrdersSortViewAdapter;

	@Override public void initializeAdapter()
	{
		if (recyclerView != null)
		{
			// The first call builds the adapter over this same arrayList instance, so later
			// rebuilds of arrayList are seen by it; later calls only post a full refresh.
			if (recyclerView.getAdapter() == null)
			{
				recyclerView.setHasFixedSize(true);
				workOrdersSortViewAdapter = new WorkOrdersSortViewAdapter(arrayList);
				recyclerView.setAdapter(workOrdersSortViewAdapter);
			}
			else
			{
				// Posting defers the refresh to the view's message queue, so it runs after the
				// current layout or scroll pass.
				recyclerView.post(new Runnable()
				{
					@Override public void run()
					{
						if (recyclerView != null) recyclerView.getAdapter().notifyDataSetChanged();
					}
				});
			}
		}

		super.initializeAdapter();
	}

	@Override public void onItemClick(Object object, View itemView, int adapterPosition)
	{
		super.onItemClick(object, itemView, adapterPosition);

		if (object instanceof WorkOrderSortItem)
		{
			// Tapping the row that is already checked does nothing; for example, with due date at
			// 8 checked, tapping number at 3 calls setListSelectedItem(8, 3).
			if (selectedPosition != adapterPosition)
			{
				setListSelectedItem(selectedPosition, adapterPosition);
			}
		}
		else if (object instanceof SegmentedItem)
		{
			SegmentedControl segmentedControl = itemView.findViewById(R.id.segment_control);
			((SegmentedItem) object).selectedChoice = (segmentedControl.getCheckedRadioButtonId() == R.id.segment_control_item1) ? selectedSortOrder = getString(R.string.sort_descending_title_text) : (selectedSortOrder = getString(R.string.sort_ascending_title_text));
			if (segmentedControl.getCheckedRadioButtonId() != R.id.segment_control_item1)
			{
				segmentedControl.check(R.id.segment_control_item1);
			}
			else
			{
				segmentedControl.check(R.id.segment_control_item2);
			}
		}
	}

	/**
	 * Updates the model first, then posts a rebind of each changed row; the rebind of the new row
	 * is what moves selectedPosition and selectedValue. Positions that are not sort rows are
	 * skipped.
	 */
	protected void setListSelectedItem(int lastCheckedPosition, int currentCheckedPosition)
	{
		if (recyclerView == null)
		{
			return;
		}

		Object object = arrayList.get(lastCheckedPosition);
		if (object instanceof WorkOrderSortItem)
		{
			((WorkOrderSortItem) object).isSelected = false;

			recyclerView.post(new Runnable()
			{
				@Override public void run()
				{
					if (recyclerView != null) recyclerView.getAdapter().notifyItemChanged(lastCheckedPosition);
				}
			});
		}

		object = arrayList.get(currentCheckedPosition);
		if (object instanceof WorkOrderSortItem)
		{
			((WorkOrderSortItem) object).isSelected = true;

			recyclerView.post(new Runnable()
			{
				@Override public void run()
				{
					if (recyclerView != null) recyclerView.getAdapter().notifyItemChanged(currentCheckedPosition);
				}
			});
		}
	}

	/**
	 * Model of the order row: a title, two segment labels and the chosen label, compared by string
	 * when it is bound.
	 */
	class SegmentedItem
	{
		String rowTitle;
		String segmentTitle1;
		String segmentTitle2;
		String selectedChoice;

		public SegmentedItem(String rowTitle, String segmentTitle1, String segmentTitle2, String selectedChoice)
		{
			this.rowTitle = rowTitle;
			this.segmentTitle1 = segmentTitle1;
			this.segmentTitle2 = segmentTitle2;
			this.selectedChoice = selectedChoice;
		}
	}



	/**
	 * Model of one radio row; statusName is shown and statusValue is the string recorded when the
	 * row is checked, both given the same title here.
	 */
	class WorkOrderSortItem
	{
		String statusName;
		String statusValue;
		int typeCode;
		boolean isSelected;

		public WorkOrderSortItem(String statusName, String statusValue, int typeCode, boolean isSelected)
		{
			this.statusName = statusName;
			this.statusValue = statusValue;
			this.typeCode = typeCode;
			this.isSelected = isSelected;
		}
	}

	/**
	 * Receives the chosen field and order strings once they have been written to preferences.
	 */
	public interface OnDoneListener
	{
		void onDone(String sortValue, String sortOrder);
	}

	public class WorkOrdersSortViewAdapter extends RecyclerView.Adapter
	{
		ArrayList mList;

		/**
		 * Keeps the list it is given rather than a copy, so the fragment's arrayList and this
		 * adapter share one list.
		 */
		public WorkOrdersSortViewAdapter(ArrayList list)
		{
			mList = list;
		}

		@Override public int getItemCount()
		{
			return mList.size();
		}

		@Override public int getItemViewType(int position)
		{
			Object object = mList.get(position);

			// Rows of neither model type, in this list the SectionSpacer rows, map to 102.
			if (object instanceof SegmentedItem)
				return TYPE_SORT_ORDER_ITEM;
			else if (object instanceof WorkOrderSortItem)
				return TYPE_SORT_ITEM;
			else
				return 102;
		}

		public Object getObjectAtPosition(int position)
		{
			return mList.get(position);
		}

		public Object removeObjectAtPosition(int position)
		{
			return mList.remove(position);
		}

		@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			BaseViewHolder base = null;

			if (viewType == TYPE_SORT_ORDER_ITEM)
			{
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_segment, parent, false);
				base = new TitleDescSegmentViewHolder(view);
			}
			else if (viewType == TYPE_SORT_ITEM)
			{
				View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_radio, parent, false);
				// Radio rows hide their start icon; each known view type inflates its own cell
				// layout.
				base = new TitleDescRadioViewHolder(view).setStartIconVisibility(View.GONE);
			}
			else if (viewType == 102)
			{
				View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
				base = new SectionSpacerViewHolder(view);
			}

			return base;
		}

		@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			int viewType = getItemViewType(position);

			if (viewType == TYPE_SORT_ORDER_ITEM)
			{
				SegmentedItem item = (SegmentedItem) getObjectAtPosition(position);
				TitleDescSegmentViewHolder tHolder = (TitleDescSegmentViewHolder) holder;
				tHolder.titleView.setText(item.rowTitle);
				tHolder.segmentItem1.setText(item.segmentTitle1);
				tHolder.segmentItem2.setText(item.segmentTitle2);

				// Any choice other than the first label, including a saved string that matches
				// neither label, shows the second segment as checked.
				if (item.selectedChoice.equals(item.segmentTitle1))
				{
					tHolder.segmentItem1.setChecked(true);
				}
				else
				{
					tHolder.segmentItem2.setChecked(true);
				}
			}
			else if (viewType == TYPE_SORT_ITEM)
			{
				WorkOrderSortItem item = (WorkOrderSortItem) getObjectAtPosition(position);
				TitleDescRadioViewHolder tHolder = (TitleDescRadioViewHolder) holder;

				tHolder.titleView.setText(item.statusName);

				// Binding records the current choice into the fragment's fields;
				// getAdapterPosition gives the holder's live position rather than the one passed
				// in.
				if (item.isSelected)
				{
					selectedValue = item.statusValue;
					selectedPosition = tHolder.getAdapterPosition();
					tHolder.itemView.setActivated(true);
				}
				tHolder.radioView.setChecked(item.isSelected);
			}
		}

		public void addItem(int position, Object obj)
		{
			// Inserts into the list shared with the fragment, then notifies, so arrayList and the
			// shown rows stay in step.
			mList.add(position, obj);
			notifyItemInserted(position);
		}

		public void removeItem(int position)
		{
			mList.remove(position);
			notifyItemRemoved(position);
		}
	}



	public void setOnDoneListener(OnDoneListener listener)
	{
		mOnDoneListener = listener;
	}

}
