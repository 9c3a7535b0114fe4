/*
 * Shows the device list either as a list popup anchored to a view or as a dialog window;
 * createPresenter picks the kind from popup support. Both presenters take the same show arguments
 * and build a header from title and description. Both attach the adapter and click handler, and
 * both report dismissal through the PopupWindow dismiss listener. The popup variant resizes in
 * refresh as the adapter fills or empties. The dialog variant relies on the list's empty view and
 * does nothing in refresh.
 */
package app.devices;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

public abstract class DialogPresenter {
    public abstract void show(Context context, View anchorView, ArrayAdapter deviceManager, AdapterView.OnItemClickListener itemClickListener,
                              PopupWindow.OnDismissListener dismissListener, String title, String description, View dialogView);
    public abstract void dismiss();
    public abstract boolean isShowing();
    public abstract void refresh();

    public static DialogPresenter createPresenter(Context context) {
        // For example, if the popup background drawable is missing (id 0), a dialog window is
        // used.
        if (DevicePickerUtil.supportsPopupWindow(context)) {
            return new PopupWindowPresenter();
        } else {
            return new DialogWindowPresenter();
        }
    }

    public static class PopupWindowPresenter extends DialogPresenter {

        public Context context;
        /**
         * Null until show runs, so dismiss and isShowing check for it.
         */
        public ListPopupWindow popup;
        /**
         * Kept so that refresh can read the current device count.
         */
        public ArrayAdapter adapter;

        public PopupWindowPresenter() {
        }

        public void dismiss() {
            if (this.popup != null) {
                this.popup.dismiss();
            }
        }

        public void show(Context context, View anchorView, ArrayAdapter deviceManager, AdapterView.OnItemClickListener itemClickListener,
                         PopupWindow.OnDismissListener dismissListener, String title, String description, View dialogView) {
            this.context = context;
            this.adapter = deviceManager;
            View header = createHeaderView(context, title, description);
            this.popup = new ListPopupWindow(context);
            // The header is optional and is null when its layout resource is missing.
            if (header != null) {
                this.popup.setPromptView(header);
            }
            this.popup.setAdapter(deviceManager);
            this.popup.setAnchorView(anchorView);
            // Width and the starting minimum height come from dimension resources looked up by
            // name.
            this.popup.setWidth(context.getResources().getDimensionPixelSize(DevicePickerUtil.getResourceId(context, "dimen", "popupWindowWidth")));
            this.popup.setHeight(context.getResources().getDimensionPixelSize(DevicePickerUtil.getResourceId(context, "dimen", "popupWindowMinHeight")));
            this.popup.setModal(true);
            this.popup.setBackgroundDrawable(context.getResources().getDrawable(DevicePickerUtil.getResourceId(context, "drawable", "popup_destination_picker_amazon_dark")));
            // offset holds a resource id, not pixels; it is turned into pixels only when the
            // resource exists.
            int offset = DevicePickerUtil.getResourceId(context, "dimen", "popupWindowVerticalOffset");
            if (offset > 0) {
                this.popup.setVerticalOffset(context.getResources().getDimensionPixelSize(offset));
            }
            this.popup.setOnItemClickListener(itemClickListener);
            this.popup.setOnDismissListener(dismissListener);
            this.popup.show();
            // The list view exists only after show, so divider setup has to follow it.
            ListView listView = this.popup.getListView();
            listView.setDivider(context.getResources().getDrawable(DevicePickerUtil.getResourceId(context, "drawable", "divider_color")));
            listView.setDividerHeight(context.getResources().getDimensionPixelSize(DevicePickerUtil.getResourceId(context, "dimen", "dividerHeight")));
            listView.setHeaderDividersEnabled(false);
            listView.setFooterDividersEnabled(false);
        }

        public boolean isShowing() {
            return this.popup != null && this.popup.isShowing();
        }

        public void refresh() {
            // Only a showing popup is resized. -2 is WRAP_CONTENT, so a non-empty list sizes to
            // its content, while an empty one falls back to the minimum height. Calling show again
            // applies the new height.
            if (isShowing()) {
                if (this.adapter.getCount() > 0) {
                    this.popup.setHeight(-2);
                } else {
                    this.popup.setHeight(this.context.getResources().
                            getDimensionPixelSize(DevicePickerUtil.getResourceId(this.context, "dimen", "popupWindowMinHeight")));
                }
                this.popup.show();
            }
        }

        public final View createHeaderView(Context context, String title, String description) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int headerId = DevicePickerUtil.getResourceId(context, "layout", "list_popup_window_header");
            // Returns null when the header layout cannot be found.
            if (headerId == 0) {
                return null;
            }
            View headerView = inflater.inflate(headerId, null);
            // Title and description go into the standard text1 and text2 ids of the inflated
            // header.
            TextView titleView = (TextView) headerView.findViewById(android.R.id.text1);
            titleView.setText(title);
            TextView description1View = (TextView) headerView.findViewById(android.R.id.text2);
            description1View.setText(description);
            return headerView;
        }
    }

    public static class DialogWindowPresenter extends DialogPresenter {
        public Dialog dialog;
        public PopupWindow.OnDismissListener dismissListener;
        /**
         * Turns the dialog's dismiss event into the PopupWindow listener type that the picker
         * passes in, so both presenters report dismissal the same way.
         */
        public DialogInterface.OnDismissListener dialogDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        };

        public DialogWindowPresenter() {
        }

        public void dismiss() {
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
        }

        public void show(Context context, View anchorView, ArrayAdapter deviceManager, AdapterView.OnItemClickListener itemClickListener,
                         PopupWindow.OnDismissListener dismissListener, String title, String description, View dialogView) {
            this.dismissListener = dismissListener;
            View view = createDialogView(context, title, description);
            this.dialog = new Dialog(context);
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.setContentView(view);

            // An outside touch or back press dismisses the dialog, which ends in
            // dialogDismissListener.
            this.dialog.setCanceledOnTouchOutside(true);
            this.dialog.setCancelable(true);

            this.dialog.setOnDismissListener(dialogDismissListener);

            // If the content has an empty view, the list shows it while the adapter is empty.
            View emptyText = this.dialog.findViewById(android.R.id.empty);
            ListView listView = (ListView) this.dialog.findViewById(DevicePickerUtil.getResourceId(context, "id", "deviceList"));
            listView.setAdapter(deviceManager);
            listView.setOnItemClickListener(itemClickListener);
            if (null != emptyText) {
                listView.setEmptyView(emptyText);
            }

            this.dialog.show();
        }

        public boolean isShowing() {
            return this.dialog != null && this.dialog.isShowing();
        }

        /**
         * Nothing to resize here; the list view follows the adapter's change notifications.
         */
        public void refresh() {
        }

        public final View createDialogView(Context context, String title, String description) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View listView = inflater.inflate(DevicePickerUtil.getResourceId(context, "layout", "devicepicker_list"), null);
            LinearLayout layout = new LinearLayout(context);
            // 1 is LinearLayout.VERTICAL, which stacks the header above the list.
            layout.setOrientation(1);

            View headerView = inflater.inflate(DevicePickerUtil.getResourceId(context, "layout", "devicepicker_title"), null);
            TextView textView1 = (TextView) headerView.findViewById(DevicePickerUtil.getResourceId(context, "id", "title_text1"));
            textView1.setText(title);
            TextView textView2 = (TextView) headerView.findViewById(DevicePickerUtil.getResourceId(context, "id", "title_text2"));
            textView2.setText(description);

            layout.addView(headerView);
            layout.addView(listView);
            View divider = listView.findViewById(DevicePickerUtil.getResourceId(context, "id", "divider"));
            // The divider is optional in the list layout.
            if(divider != null){
                divider.setBackgroundResource(DevicePickerUtil.getResourceId(context, "drawable", "divider_color"));
            }

            return layout;
        }
    }
}
