/*
 * Click handler for the card details screen; its mode picks one action on a single card. The
 * actions are browsing by illustrator, opening the settings dialog, opening an external price
 * page, showing a bottom sheet of collection actions, opening the add or collection dialog, or
 * listing the card's versions in a picker. The bottom sheet and the picker are built entirely in
 * code from the activity's helpers for dp conversion, theme colors and action rows. Their rows
 * carry their own listeners (DialogButtonClickListener, ClickHandler, CardDetailsClickListener),
 * and those listeners act on the activity and the surrounding dialog.
 */
package app.ui.listeners;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.ui.CardDetailsActivity;
import at.solmerel.pricedex.util.CollectionStore;

import app.dispatch.Dispatcher;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

public final class CardDetailsClickListener3 implements View.OnClickListener {
    /**
     * Modes 0 to 5 have their own branches, and any other value shows the version picker.
     */
    public final int mode;
    public final CardDetailsActivity activity;
    public final CardDetail detail;
    public CardDetailsClickListener3(CardDetailsActivity activity, CardDetail detail, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                // Passes -1 as the position argument, whereas CardSearchClickListener passes a
                // real list position to the same openBrowse method.
                activity.openBrowse(-1, "illustrator", detail.illustrator);
                return;
            }

            case 1: {
                // A card without variants enables both toggles; otherwise each toggle follows its
                // variant flag. For example, no variants gives (true, true), and variants with
                // firstEdition=false and reverse=true give (false, true). The Dispatcher built
                // with code 22 is the callback handed to the dialog.
                boolean hasVariants = CardDetailsActivity.hasVariants(detail);
                UiHelpers.showSettingsDialog(activity, !hasVariants || detail.variants.firstEdition, !hasVariants || detail.variants.reverse, new Dispatcher(activity, detail, 22));
                return;
            }

            case 2: {
                activity.openUrl(activity.buildTcgplayerUrl(detail));
                return;
            }

            case 3: {
                BottomSheetDialog dialog = new BottomSheetDialog(activity);
                LinearLayout root = new LinearLayout(activity);
                root.setOrientation(LinearLayout.VERTICAL);
                // dp converts density-independent units to pixels, so the sheet keeps the same
                // proportions on every screen density.
                int padding = activity.dp(18);
                root.setPadding(padding, activity.dp(16), padding, activity.dp(24));

                TextView title = new TextView(activity);
                title.setText(2131886391);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the title follows the user's font size
                // setting.
                title.setTextSize(2, 18f);
                title.setPadding(activity.dp(4), activity.dp(6), activity.dp(4), activity.dp(4));
                root.addView(title);
                TextView subtitle = new TextView(activity);
                subtitle.setText(2131886390);
                subtitle.setTextSize(2, 13f);
                subtitle.setAlpha(0.75f);
                subtitle.setPadding(activity.dp(4), 0, activity.dp(4), activity.dp(12));
                root.addView(subtitle);

                // Both flags are read once, when the sheet is built, and only choose icons and
                // label text. The sheet therefore shows the store's state at the moment it opened.
                boolean collected = CollectionStore.isFavorite(activity, activity.userId, detail.id);
                boolean onWishlist = CollectionStore.isBookmarked(activity, activity.userId, detail.id);

                // The first three rows each dismiss the sheet and then click a button on the
                // activity, reusing that button's existing handler. The last row hands the card to
                // ClickHandler.
                root.addView(activity.actionRow(2131230892, activity.getString(collected ? 2131886389 : 2131886386), new DialogButtonClickListener(activity, dialog, 0)));
                root.addView(activity.actionRow(onWishlist ? 2131230849 : 2131230850, activity.getString(onWishlist ? 2131886388 : 2131886381),
                        new DialogButtonClickListener(activity, dialog, 1)));
                root.addView(activity.actionRow(2131230864, activity.getString(2131886380), new DialogButtonClickListener(activity, dialog, 2)));
                root.addView(activity.actionRow(2131230932, activity.getString(2131886387), new ClickHandler(activity, dialog, detail, 0)));
                dialog.setContentView(root);
                dialog.show();
                return;
            }

            case 4: {
                activity.showAddDialog(detail, null);
                return;
            }

            case 5: {
                activity.showCollectionDialog(detail);
                return;
            }

            default: {
                ArrayList list = activity.availableVersions(detail);
                // If the card has no versions, the tap does nothing and no dialog appears.
                if (list.isEmpty()) {
                    return;
                }
                ScrollView scrollView = new ScrollView(activity);
                LinearLayout linearLayout_2 = new LinearLayout(activity);
                linearLayout_2.setOrientation(LinearLayout.VERTICAL);
                int horizontalPadding = activity.dp(18);
                linearLayout_2.setPadding(horizontalPadding, activity.dp(8), horizontalPadding, activity.dp(4));
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The column fills the scroll view's
                // width and grows with its rows, which is what lets the list scroll.
                scrollView.addView(linearLayout_2, new FrameLayout.LayoutParams(-1, -2));
                TextView header = new TextView(activity);
                header.setText(activity.getString(2131886421));
                header.setAlpha(0.78f);
                header.setTextSize(13f);
                linearLayout_2.addView(header);
                // Filled with the dialog once it is created, so the rows can dismiss it
                AlertDialog[] slotRef = new AlertDialog[1];
                for (int i = 0; i < list.size(); i++) {
                    String variantKey = (String) list.get(i);

                    // Every row's listener shares the same slotRef array and gets its own variant
                    // key. Mode 2 of CardDetailsClickListener handles the row tap.
                    CardDetailsClickListener vVar = new CardDetailsClickListener(activity, slotRef, detail, variantKey, 2);

                    LinearLayout row = new LinearLayout(activity);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    // Gravity 16 is CENTER_VERTICAL, so the number circle, the text column and the
                    // arrow line up along the row's middle.
                    row.setGravity(16);
                    row.setMinimumHeight(activity.dp(58));
                    row.setPadding(activity.dp(12), activity.dp(9), activity.dp(12), activity.dp(9));
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                    rowParams.topMargin = activity.dp(10);
                    row.setLayoutParams(rowParams);
                    GradientDrawable background = new GradientDrawable();
                    background.setCornerRadius(activity.dp(18));
                    background.setColor(activity.themeColor(R.attr.colorSurfaceContainerHigh, activity.themeColor(android.R.attr.colorBackground, -1)));
                    // 0x1A000000 is black at alpha 0x1A, about ten percent opacity, used for the
                    // 1dp outline stroke.
                    background.setStroke(activity.dp(1), activity.themeColor(R.attr.colorOutline, 0x1A000000));
                    row.setBackground(background);
                    row.setClickable(true);
                    row.setFocusable(true);
                    row.setOnClickListener(vVar);

                    TextView number = new TextView(activity);
                    LinearLayout.LayoutParams numberParams = new LinearLayout.LayoutParams(activity.dp(38), activity.dp(38));
                    number.setLayoutParams(numberParams);
                    // Gravity 17 is CENTER, which places the number in the middle of the 38dp
                    // circle.
                    number.setGravity(17);
                    // Labels are 1-based for display, so the version at list index 0 is shown as
                    // 1.
                    number.setText(String.valueOf(i + 1));
                    number.setTextColor(activity.getColor(2131099701));
                    number.setTypeface(Typeface.DEFAULT_BOLD);
                    GradientDrawable numberBg = new GradientDrawable();
                    numberBg.setShape(GradientDrawable.OVAL);
                    numberBg.setColor(activity.themeColor(R.attr.colorPrimary, -13726889));
                    number.setBackground(numberBg);
                    row.addView(number);

                    LinearLayout textColumn = new LinearLayout(activity);
                    textColumn.setOrientation(LinearLayout.VERTICAL);
                    // Width 0 with weight 1 gives the text column all the space left after the
                    // number and the arrow, which pushes the arrow to the end of the row.
                    LinearLayout.LayoutParams textColumnParams = new LinearLayout.LayoutParams(0, -2, 1f);
                    textColumnParams.setMarginStart(activity.dp(12));
                    textColumn.setLayoutParams(textColumnParams);
                    TextView labelView = new TextView(activity);
                    labelView.setText(variantKey);
                    labelView.setTextSize(15f);
                    labelView.setTypeface(Typeface.DEFAULT_BOLD);
                    textColumn.addView(labelView);
                    TextView subtitle = new TextView(activity);
                    subtitle.setText(activity.getString(2131886422));
                    subtitle.setAlpha(0.7f);
                    subtitle.setTextSize(12f);
                    subtitle.setPadding(0, activity.dp(2), 0, 0);
                    textColumn.addView(subtitle);
                    row.addView(textColumn);

                    ImageView arrow = new ImageView(activity);
                    arrow.setImageResource(2131230845);
                    arrow.setColorFilter(activity.themeColor(R.attr.colorOnSurfaceVariant, -9737365));
                    LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(activity.dp(22), activity.dp(22));
                    row.addView(arrow, arrowParams);

                    linearLayout_2.addView(row);
                }
                // The positive button makes the same showAddDialog call as mode 4.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                builder.setTitle(2131886423);
                builder.setView(scrollView);
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.setPositiveButton(2131886380, new CardDetailClickListener(activity, detail, 0));
                // The dialog is stored in slotRef[0] before it is shown, so the slot is already
                // filled when any row can first be tapped.
                slotRef[0] = builder.create();
                slotRef[0].show();
                return;
            }
        }
    }
}
