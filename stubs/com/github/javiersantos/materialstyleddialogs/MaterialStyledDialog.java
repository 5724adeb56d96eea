// Stand-in for MaterialStyledDialogs: builds a framework AlertDialog with the texts, icon and two buttons.
package com.github.javiersantos.materialstyleddialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

public class MaterialStyledDialog {
    /**
     * Here the callback gets this wrapper and the framework's button index, while the library
     * passes a MaterialDialog and a DialogAction.
     */
    public interface SingleButtonCallback {
        void onClick(MaterialStyledDialog dialog, Object which);
    }

    private final AlertDialog dialog;

    private MaterialStyledDialog(Builder b) {
        AlertDialog.Builder a = new AlertDialog.Builder(b.context)
                .setTitle(b.title).setMessage(b.description)
                .setPositiveButton(b.positive, (d, which) -> { if (b.onPositive != null) b.onPositive.onClick(this, which); })
                .setNegativeButton(b.negative, (d, which) -> { if (b.onNegative != null) b.onNegative.onClick(this, which); });
        if (b.style == Style.HEADER_WITH_ICON && b.icon != 0) a.setIcon(b.icon);
        dialog = a.create();
    }

    public void show() { dialog.show(); }
    public void dismiss() { dialog.dismiss(); }

    /** Either button closes the dialog after its callback. */
    public static class Builder {
        private final Context context;
        private CharSequence title, description, positive, negative;
        private Style style = Style.HEADER_WITH_ICON;
        private int icon;
        private SingleButtonCallback onPositive, onNegative;

        public Builder(Context context) { this.context = context; }
        public Builder setTitle(CharSequence t) { title = t; return this; }
        public Builder setDescription(CharSequence d) { description = d; return this; }
        public Builder setPositiveText(CharSequence t) { positive = t; return this; }
        public Builder setNegativeText(CharSequence t) { negative = t; return this; }
        public Builder setStyle(Style s) { style = s; return this; }
        public Builder setIcon(int drawableRes) { icon = drawableRes; return this; }
        public Builder onPositive(SingleButtonCallback c) { onPositive = c; return this; }
        public Builder onNegative(SingleButtonCallback c) { onNegative = c; return this; }

        public MaterialStyledDialog show() {
            MaterialStyledDialog d = new MaterialStyledDialog(this);
            d.show();
            return d;
        }
    }
}
