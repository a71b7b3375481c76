/*
 * Backs the home wizard's reorderable list of menu entries and category dividers, each a MenuItem
 * whose type picks a MENU or CATEGORY row. Menu rows carry a selection checkbox, a drag handle and
 * a long-press popup that inserts or removes the category just above or below the row. Every
 * change to the list, whether a checkbox toggle, a category insert or removal, or a drag step,
 * renumbers each item's order to its list position and then passes a copy of the list to the
 * registered OnItemChangeListener. Drags start only from a row's drag handle, and only in the two
 * reorder modes. When a drag ends with a net move, stray categories are tidied up.
 */
package com.samsung.android.app.galaxyregistry.homewizard;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.homewizard.MenuItem.Type;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Items are kept in mList, and each item's order is expected to equal its index there, because the
 * long-press popup uses the order to find neighbouring rows.
 */
public class MenuItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int MODE_NORMAL = 0;

    public static final int MODE_EDIT = 1;

    public static final int MODE_EDIT_AND_REORDER = 2;

    /**
     * Equals 3, one past MODE_EDIT_AND_REORDER.
     */
    public static final int MODE_REORDER = MODE_EDIT_AND_REORDER + 1;

    private static final String TAG = MenuItemAdapter.class.getSimpleName();

    /**
     * Set by setMode and read by MenuViewHolder.onTouch, so a drag can only start while the
     * adapter is in a reorder mode.
     */
    private boolean mDragEnabled = false;
    private final ItemTouchHelper mItemTouchHelper;

    private List<MenuItem> mList = new ArrayList<>();
    private int mMode = MODE_NORMAL;
    private OnItemChangeListener mOnMenuItemChangeListener;

    public interface OnItemChangeListener {
        void onMenuItemChanged(List<MenuItem> newData);
    }

    public MenuItemAdapter(final Context context) {
        mItemTouchHelper = getItemTouchHelper();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder and onBindViewHolder use this value as an index into Type.values(),
        // so each type's value must match its ordinal.
        return mList.get(position).getType().getValue();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (Type.values()[viewType]) {
            case MENU: {
                DragCell dragCell = (DragCell) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_wizard_drag_cell_layout, parent, false);
                return new MenuViewHolder(dragCell);
            }
            case CATEGORY: {
                CategoryCell categoryCell = (CategoryCell) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_wizard_category_layout, parent, false);
                return new CategoryViewHolder(categoryCell);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (Type.values()[holder.getItemViewType()]) {
            case MENU: {
                DragCell dragCell = ((MenuViewHolder) holder).getDragCell();
                final MenuItem item = mList.get(position);
                dragCell.setLabelAndDescription(item.getTitle(), null);
                dragCell.setIcon(item.getIcon(dragCell.getContext()));
                // The tag holds the currently bound item, so the checkbox listener and the
                // long-click handler act on whatever item the recycled view shows now and not on
                // one captured earlier.
                dragCell.getCheckbox().setTag(item);

                // fixed menu items have no checkbox
                if (Arrays.stream(Constants.HOME_WIZARD_FIXED_MENU_KEY_LIST)
                        .anyMatch(s -> TextUtils.equals(s, item.getKey()))) {
                    dragCell.getCheckbox().setVisibility(View.INVISIBLE);
                } else {
                    dragCell.getCheckbox().setVisibility(View.VISIBLE);
                    dragCell.getCheckbox().setOnCheckedChangeListener((buttonView, isChecked) -> {
                        ((MenuItem)buttonView.getTag()).setSelected(isChecked);
                        if (mOnMenuItemChangeListener != null) {
                            mOnMenuItemChangeListener.onMenuItemChanged(getData());
                        }
                    });
                    dragCell.setChecked(item.isSelected());
                }
                dragCell.setOnLongClickListener(view -> {
                    MenuItem menuItem = (MenuItem) ((DragCell)view).getCheckbox().getTag();
                    if (menuItem == null) {
                        return true;
                    }
                    // The order is used as the item's index in mList; the checks below look at the
                    // neighbouring entries to decide which popup entries apply.
                    int order = menuItem.getOrder();
                    PopupMenu popupMenu = new PopupMenu(view.getContext(), holder.itemView);
                    // Split is offered only when a menu row sits above this one. For example, in
                    // [A, B, C] a long-press on B (order 1) inserts a category at 1, giving [A,
                    // category, B, C]. The first row (order 0) never gets this entry.
                    if (order - 1 >= 0 && mList.get(order - 1).getType() != Type.CATEGORY) {
                        popupMenu.getMenu().add(R.string.home_wizard_home_configuration_popup_menu_split_top)
                                .setOnMenuItemClickListener(item1 -> {
                                    addCategory(order);
                                    EventLogger.insertEventLog(EventLogger.SCREEN_ID_HOME_CONFIGURATION,
                                            EventLogger.EVENT_ID_POPUP_CREATE_GROUP);
                                    return true;
                                });
                    }
                    // If the row above is a category, merging removes that divider, so this row
                    // joins the group above it.
                    if (order - 1 >= 0 && mList.get(order - 1).getType() == Type.CATEGORY) {
                        popupMenu.getMenu().add(R.string.home_wizard_home_configuration_popup_menu_merge_top)
                                .setOnMenuItemClickListener(item1 -> {
                                    removeCategory(order - 1);
                                    EventLogger.insertEventLog(EventLogger.SCREEN_ID_HOME_CONFIGURATION,
                                            EventLogger.EVENT_ID_POPUP_MERGE_TO_ABOVE);
                                    return true;
                                });
                    }
                    // If the row below is a category, merging removes that divider, so the group
                    // below joins this row's group.
                    if (order + 1 < mList.size() && mList.get(order + 1).getType() == Type.CATEGORY) {
                        popupMenu.getMenu().add(R.string.home_wizard_home_configuration_popup_menu_merge_bottom)
                                .setOnMenuItemClickListener(item1 -> {
                                    removeCategory(order + 1);
                                    EventLogger.insertEventLog(EventLogger.SCREEN_ID_HOME_CONFIGURATION,
                                            EventLogger.EVENT_ID_POPUP_MERGE_TO_BELOW);
                                    return true;
                                });
                    }
                    popupMenu.show();
                    return true;
                });
                break;
            }
            case CATEGORY: {

                break;
            }
        }
    }

    /**
     * Inserts a category before the item at index and shifts the later items down by one. Every
     * order is then renumbered, because the popup's index lookups depend on order matching
     * position.
     */
    private void addCategory(int index) {
        mList.add(index, new MenuItem(0));
        notifyItemInserted(index);
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setOrder(i);
        }
        if (mOnMenuItemChangeListener != null) {
            mOnMenuItemChangeListener.onMenuItemChanged(getData());
        }
        Log.d(TAG, "category is added : " + index);
    }

    /**
     * Removes the entry at index, renumbers the orders that follow, and reports the new list. The
     * post-drag cleanup calls this repeatedly, and each call notifies the listener again.
     */
    private void removeCategory(int index) {
        mList.remove(index);
        notifyItemRemoved(index);
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setOrder(i);
        }
        if (mOnMenuItemChangeListener != null) {
            mOnMenuItemChangeListener.onMenuItemChanged(getData());
        }
        Log.d(TAG, "category is removed : " + index);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Moves one item by swapping it with each neighbour in turn. For example, moving from 1 to 3
     * in [A, B, C, D] swaps (1,2) and then (2,3), giving [A, C, D, B]. Items can end up in any
     * order here, and clearView repairs the category layout later.
     */
    private void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i = i + 1) {
                Collections.swap(mList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i = i - 1) {
                Collections.swap(mList, i, i - 1);
            }
        }
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setOrder(i);
        }
        if (mOnMenuItemChangeListener != null) {
            mOnMenuItemChangeListener.onMenuItemChanged(getData());
        }
        notifyItemMoved(fromPosition, toPosition);
        Log.d(TAG, "item is moved : " + fromPosition + ", " + toPosition);
    }

    /**
     * Replaces the contents of the existing list with the new entries. Neither the RecyclerView
     * nor the change listener is notified.
     */
    public synchronized void setData(List<MenuItem> newList) {
        mList.clear();
        mList.addAll(newList);
    }

    public List<MenuItem> getData() {
        // Returns a new list so callers cannot change mList's structure, but the MenuItem objects
        // inside are the same ones the adapter holds.
        return new ArrayList<>(mList);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public void setMode(int mode) {
        mMode = mode;
        // Only MODE_EDIT_AND_REORDER and MODE_REORDER enable dragging.
        mDragEnabled = isReorderMode();
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        mOnMenuItemChangeListener = listener;
    }

    public int getMode() {
        return mMode;
    }

    private boolean isReorderMode() {
        return mMode == MODE_REORDER
                || mMode == MODE_EDIT_AND_REORDER;
    }

    private ItemTouchHelper getItemTouchHelper() {

        // Called from the constructor, so the helper exists before setRecyclerView attaches it.
        // Rows move only up or down, and the swipe direction of 0 means there is no
        // swipe-to-dismiss.
        return new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {

            // dragFrom holds the position where a drag gesture started and dragTo holds its latest
            // target. A value of -1 means no move has happened yet in the current gesture.
            int dragFrom = -1;
            int dragTo = -1;

            @Override
            public int getMovementFlags(
                    RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            }

            @Override
            public boolean onMove(RecyclerView recyclerView,
                    RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                final int fromPosition = viewHolder.getAdapterPosition();
                final int toPosition = target.getAdapterPosition();

                // onMove fires once for each step of a drag, so only the first step records the
                // starting position.
                if (dragFrom == -1) {
                    dragFrom = fromPosition;
                }
                dragTo = toPosition;

                MenuItemAdapter.this.onItemMove(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onMoved(@NonNull RecyclerView recyclerView,
                    @NonNull RecyclerView.ViewHolder viewHolder, int fromPos,
                    @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long-press is kept for the popup menu, so drags begin only through startDrag
                // from the handle.
                return false;
            }

            @Override
            public void clearView(RecyclerView recyclerView,
                    RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                try {
                    // Cleanup runs only when the drag ended somewhere other than where it began. A
                    // drag that returns to its starting row leaves the list untouched.
                    if (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) {
                        // drop leading, trailing and adjacent duplicate categories after a drag
                        recyclerView.post(() -> {
                            while (!mList.isEmpty() && mList.get(0).getType() == Type.CATEGORY) {
                                removeCategory(0);
                            }
                            while (!mList.isEmpty() && mList.get(mList.size() - 1).getType() == Type.CATEGORY) {
                                removeCategory(mList.size() - 1);
                            }
                            // i advances only when nothing was removed, so a run of several
                            // categories shrinks down to its first one.
                            for (int i = 1; i < mList.size(); ) {
                                if (mList.get(i - 1).getType() == Type.CATEGORY
                                        && mList.get(i).getType() == Type.CATEGORY) {
                                    removeCategory(i);
                                } else {
                                    i = i + 1;
                                }
                            }
                        });
                    }
                    // Reset for the next gesture, whether or not cleanup was posted.
                    dragFrom = -1;
                    dragTo = -1;
                } catch (IllegalStateException ex) {
                    Log.e(TAG, ex.getMessage());
                }
            }
        });
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CategoryViewHolder(@NonNull CategoryCell itemView) {
            super(itemView);
        }
    }

    /**
     * Non-static so that onTouch can read the adapter's mDragEnabled and mItemTouchHelper.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        private final DragCell mDragCell;

        public MenuViewHolder(@NonNull DragCell itemView) {
            super(itemView);
            mDragCell = itemView;

            mDragCell.getDragHandle().setOnTouchListener(this);
        }

        public DragCell getDragCell() {
            return mDragCell;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN &&
                    mDragEnabled) {
                // The drag starts at the moment of touch-down on the handle, with no long-press
                // delay.
                mItemTouchHelper.startDrag(this);
            }

            /*
             * Return false so other touch events are dispatched.
             */
            return false;
        }
    }
}
