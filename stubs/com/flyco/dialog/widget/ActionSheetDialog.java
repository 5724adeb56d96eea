// Stand-in for FlycoDialog: a bottom dialog listing the items above a cancel text (no animation).
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.flyco.dialog.listener.OnOperItemClickL;

/** An item click goes to the OnOperItemClickL (which dismisses if it wants); cancel dismisses. */
public class ActionSheetDialog extends Dialog {
    private final TextView title, cancel;
    private OnOperItemClickL onItemClick;

    /**
     * The animateView argument is ignored here, while FlycoDialog animates that view as the sheet
     * opens.
     */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        title.setPadding(pad, pad, pad, pad);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (onItemClick != null) onItemClick.onOperItemClick(parent, view, position, id);
        });
        cancel = new TextView(context);
        cancel.setText(android.R.string.cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> dismiss());
        root.addView(title);
        root.addView(list);
        root.addView(cancel);
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override public void setTitle(CharSequence text) { title.setText(text); }

    public ActionSheetDialog isTitleShow(boolean show) {
        title.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public ActionSheetDialog cancelText(String text) {
        cancel.setText(text);
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL listener) { onItemClick = listener; }
}
