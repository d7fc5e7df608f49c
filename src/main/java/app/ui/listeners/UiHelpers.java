/*
 * Static Android view helpers that bind card list items and price changes, set up a price line
 * chart with a colored header, lay out price tiles in two columns, and build option, info and
 * search-settings dialogs in code. The only shared state is the constant code arrays;
 * indexOfIgnoreCase and indexOfExact map a stored code string to its position in one of them, and
 * showSettingsDialog passes that position to createSpinner to preselect a label. Each dialog
 * builder creates its AlertDialog and hands it, or a holder for it, to per-item click listeners so
 * a tap can act on the open dialog.
 */
package app.ui.listeners;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.card.MaterialCardView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dispatch.CameraSessionBuilder;
import app.dispatch.Dispatcher;
import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.DoublePair;
import at.solmerel.pricedex.util.PriceUtils;
import clicks.OnClickListener3;
import searchprefs.CardSearchPrefs;
import search.SearchRunnable;
import widgets.PriceRow;

/**
 * Gemeinsame UI-Helfer.
 */
public abstract class UiHelpers {

    /**
     * Code arrays whose positions match the spinner label arrays used with them; index 0 is the
     * choice the index helpers fall back to when a stored code is missing or unknown.
     */
    public static final String[] LANGUAGE_CODES = {"auto", "en", "de", "any"};
    public static final String[] CONDITION_CODES = {"any", "MT", "NM", "EX", "GD", "LP", "PL", "PO"};
    public static final String[] FOIL_CHOICES = {"any", "true", "false"};
    public static final String[] THEME_CHOICES = {"system", "light", "dark"};
    public static final String[] APP_LANGUAGE_CODES = {"system", "en", "de"};
    public static final String[] CURRENCY_CHOICES = {"both", "eur", "usd"};

    /**
     * Adds a label TextView and then a Spinner to root, in that order, so each call stacks one
     * labelled field below the previous ones; label is a string resource id and topPadding
     * separates it from the field above.
     */
    public static Spinner createSpinner(LinearLayout root, int label, int topPadding,
                                        String[] values, int selected) {
        Context context = root.getContext();
        TextView text = new TextView(context);
        text.setText(label);
        text.setPadding(0, topPadding, 0, 0);
        root.addView(text);

        Spinner spinner = new Spinner(context);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, values));
        // Clamps the preselection to the last entry, so an index past the end of a shorter label
        // array selects the last label instead of throwing; a negative index is not clamped.
        spinner.setSelection(Math.min(selected, values.length - 1));
        root.addView(spinner);
        return spinner;
    }

    /**
     * Shows the absolute and percent change for one price, using deltaPercent.first as the
     * relative factor and deltaPercent.second as the percentage.
     */
    public static void bindPrice(TextView tvChange, DoublePair deltaPercent,
                                  NumberFormat priceFormat, double currentPrice) {
        double percent = deltaPercent.second;
        double refValue = deltaPercent.first;
        // Written as !(percent > 0.0) so a NaN percentage also hides the view, just like zero or a
        // negative value; a missing or non-positive current price hides it too.
        if (!(percent > 0.0) || currentPrice <= 0.0) {
            tvChange.setVisibility(View.GONE);
            return;
        }
        // The change in currency is the current price times the relative factor, e.g. 20.0 * -0.1
        // = -2.0; its sign, not the percentage, chooses between the two color resources below.
        double deltaValue = currentPrice * refValue;
        String text = tvChange.getContext().getString(2131886942,
                PriceUtils.formatSignedValue(priceFormat, deltaValue),
                PriceUtils.formatPercentChange(refValue, percent));
        int color = deltaValue < 0.0 ? 2131100625 : 2131100626;
        tvChange.setText(text);
        tvChange.setTextColor(tvChange.getContext().getColor(color));
        tvChange.setVisibility(View.VISIBLE);
    }

    public static void setupPriceChart(LineChart chart,
                                        TextView valueChangeView,
                                        ArrayList<Entry> entries,
                                        ValueFormatter xFormatter,
                                        NumberFormat priceFormat,
                                        String priceType) {
        // Colors come from the chart's theme attributes, so the chart follows the current light or
        // dark theme.
        int lineColor = MaterialColors.getColor(chart, R.attr.colorPrimary);
        int textColor = MaterialColors.getColor(chart, R.attr.colorOnSurfaceVariant);
        int gridColor = MaterialColors.getColor(chart, R.attr.colorOutlineVariant);
        int pointOuterColor = MaterialColors.getColor(chart, R.attr.colorSurface);

        LineDataSet dataSet = new LineDataSet(entries, chart.getContext().getString(2131886958));

        dataSet.setColor(lineColor);

        dataSet.setLineWidth(2.5f);
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataSet.setDrawValues(false);
        // Point markers are drawn only for 12 or fewer entries; denser series show just the
        // smoothed line.
        dataSet.setDrawCircles(entries.size() <= 12);
        dataSet.setCircleColor(lineColor);
        dataSet.setCircleHoleColor(pointOuterColor);
        dataSet.setCircleRadius(4f);
        dataSet.setCircleHoleRadius(2f);
        dataSet.setDrawFilled(true);
        // The fill fades from the line color at alpha 89 of 255 (about 35 %) at the top to fully
        // transparent at the bottom.
        dataSet.setFillDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                Color.argb(89, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor)),
                Color.argb(0, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor))
        }));

        dataSet.setHighLightColor(textColor);
        dataSet.setHighlightLineWidth(1f);
        dataSet.setDrawHorizontalHighlightIndicator(false);
        chart.setData(new LineData(dataSet));

        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setNoDataText("");
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setDragEnabled(true);
        chart.setHighlightPerDragEnabled(true);
        chart.setExtraLeftOffset(4f);
        chart.setExtraTopOffset(8f);
        chart.setExtraRightOffset(12f);
        chart.setExtraBottomOffset(4f);
        chart.setMinOffset(0f);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(textColor);
        xAxis.setTextSize(11f);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setAvoidFirstLastClipping(true);
        // At most 4 x-axis labels and at least 2, e.g. 1 entry gives 2 labels and 10 entries give
        // 4.
        int labelCount = Math.min(4, entries.size());
        if (labelCount > 25) { labelCount = 25; }
        if (labelCount < 2) { labelCount = 2; }
        xAxis.setLabelCount(labelCount);
        xAxis.setValueFormatter(xFormatter);

        YAxis yAxisLeft = chart.getAxisLeft();
        yAxisLeft.setTextColor(textColor);
        yAxisLeft.setTextSize(11f);
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setGridColor(gridColor);
        yAxisLeft.setGridLineWidth(0.7f);
        yAxisLeft.setLabelCount(4);
        yAxisLeft.setSpaceTop(20f);
        yAxisLeft.setSpaceBottom(20f);
        yAxisLeft.setValueFormatter(new PriceAxisFormatter(priceFormat));

        chart.getAxisRight().setEnabled(false);

        // entries must not be empty, since both its first and last element are read here; get(0)
        // throws on an empty list.
        Entry firstEntry = entries.get(0);
        // value is the last point's price and currentValue the first point's, so the header shows
        // the latest price and the change over the whole series.
        float value = entries.get(entries.size() - 1).getY();
        float currentValue = firstEntry.getY();
        SpannableStringBuilder headerText = new SpannableStringBuilder(priceFormat.format(value));

        // The percent part is added only when the first price is positive, which avoids dividing
        // by zero; e.g. first 10.0 and last 12.0 give (12 - 10) / 10 * 100 = +20.0 %.
        if (currentValue > 0f) {
            float percentChange = ((value - currentValue) / currentValue) * 100f;
            String percentText = String.format(Locale.getDefault(), "%+.1f %%", percentChange);
            String changeText = chart.getContext().getString(2131886941, percentText, priceType);
            int changeColor;
            // Changes under 0.05 % would print as +0.0 or -0.0 with one decimal, so they get the
            // neutral theme color instead of a direction color.
            if (Math.abs(percentChange) < 0.05f) {
                changeColor = MaterialColors.getColor(chart, R.attr.colorOnSurfaceVariant);
            } else {
                changeColor = chart.getContext().getColor(percentChange > 0f ? 2131100626 : 2131100625);
            }
            // The +2 skips the two spaces appended next; the span then covers only the first
            // percentText.length() characters of changeText, so it colors the percentage only when
            // the string resource places it first.
            int changeStart = headerText.length() + 2;
            headerText.append("  ").append(changeText);
            // Nur der Prozentteil wird eingefärbt.
            headerText.setSpan(new ForegroundColorSpan(changeColor), changeStart, changeStart + percentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        valueChangeView.setText(headerText);
        // The value-selected listener gets the format, the header view, the chart and the
        // unselected header text built above.
        chart.setOnChartValueSelectedListener(new CameraSessionBuilder(priceFormat, valueChangeView, chart, headerText, 19));
        // Clears any highlight left from earlier data so the chart opens with nothing selected and
        // the header shows the full-range text.
        chart.highlightValues(null);
        chart.setLastHighlighted(null);
        chart.invalidate();
        // Reveals the line from left to right over 350 ms.
        chart.animateX(350);
        chart.invalidate();
    }

    /**
     * Setzt Karten-/Set-/Nummer-Text, Item-Bild, Bookmark-Marker und Mengenlabel
     * eines Karteneintrags.
     */
    public static void bindCardView(CardHolder holder, CollectionCard item, String defLang,
                                     boolean alwaysShowCount) {
        // The card name falls back to the card id when empty, and below to a string resource when
        // both are empty, so the name view never shows blank text.
        String card = item.name;
        String aalidCardId = item.cardId;
        boolean cardIdFailed = TextUtils.isEmpty(card);
        if (cardIdFailed) {
            if (aalidCardId == null) {
                card = "";
            } else {
                card = aalidCardId;
            }
        }

        TextView cardNameView = holder.nameText;
        View cardNameBackground = holder.divider;
        TextView cardQuantityLabel = holder.quantityText;
        TextView cardNumberView = holder.numberText;
        TextView cardSetTextView = holder.extraText;
        View subtitleView = holder.itemView;
        TextView cardIdView = holder.rarityText;

        if (TextUtils.isEmpty(card)) {
            card = subtitleView.getContext().getString(2131887169);
        }
        cardNameView.setText(card);
        // The set line uses the set name, falls back to the set id, and is hidden when both are
        // empty.
        String set = item.setName;
        String localCardId = item.setId;
        cardIdFailed = TextUtils.isEmpty(set);
        if (cardIdFailed) {
            if (localCardId == null) {
                set = "";
            } else {
                set = localCardId;
            }
        }
        if (TextUtils.isEmpty(set)) {
            cardSetTextView.setVisibility(View.GONE);
        } else {
            cardSetTextView.setText(set);
            cardSetTextView.setVisibility(View.VISIBLE);
        }
        // The collector number is shown only when localId is non-empty and is formatted through a
        // string resource.
        if (TextUtils.isEmpty(item.localId)) {
            cardNumberView.setVisibility(View.GONE);
        } else {
            cardNumberView.setText(subtitleView.getContext().getString(2131886664, item.localId));
            cardNumberView.setVisibility(View.VISIBLE);
        }
        // These views are hidden and the divider's click listener cleared on every bind, so
        // nothing set on this holder for another item stays visible or clickable.
        holder.ownedText.setVisibility(View.GONE);
        holder.priceText.setVisibility(View.GONE);
        cardNameBackground.setVisibility(View.GONE);
        cardNameBackground.setOnClickListener(null);
        // Negative counts are treated as 0; with alwaysShowCount the label still appears for 0
        // owned and shows max(1, quantity), e.g. ownedCount -3 gives quantity 0, which is
        // displayed as 1.
        int quantity = Math.max(0, item.ownedCount);
        if (quantity <= 0 && !alwaysShowCount) {
            cardQuantityLabel.setVisibility(View.GONE);
        } else {
            cardQuantityLabel.setText(subtitleView.getContext().getString(2131886663, Math.max(1, quantity)));
            cardQuantityLabel.setVisibility(View.VISIBLE);
        }

        // Both flags set show both markers in the rarity text view; one flag shows its marker
        // alone, and neither hides the view.
        boolean favorite = item.favorite;
        boolean bookmarked = item.bookmarked;
        if (favorite && bookmarked) {
            cardIdView.setText("★  🔖");
            cardIdView.setVisibility(View.VISIBLE);
        } else if (favorite) {
            cardIdView.setText("★");
            cardIdView.setVisibility(View.VISIBLE);
        } else if (bookmarked) {
            cardIdView.setText("🔖");
            cardIdView.setVisibility(View.VISIBLE);
        } else {
            cardIdView.setVisibility(View.GONE);
        }
        // The image is loaded in the item's own language, or in defLang when the item has none,
        // with no completion callback.
        String lang = TextUtils.isEmpty(item.lang) ? defLang : item.lang;
        PriceUtils.loadCardImageWithCallback(holder.cardImage, item.image, item.cardId, item.setId,
                item.localId, lang, null);
    }

    /**
     * Rebuilds container as a two-column grid of inflated price tiles; returns false and leaves
     * the container empty when rows is empty, otherwise true.
     */
    public static boolean addCardRows(LinearLayout container, List<PriceRow> rows) {
        container.removeAllViews();
        if (rows.isEmpty()) return false;

        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        int spacing = AppUtils.dpToPx(container.getContext(), 8);
        int accent = MaterialColors.getColor(container, R.attr.colorPrimary);
        LinearLayout currentRow = null;

        for (int i = 0; i < rows.size(); i++) {
            // Even indexes start a new horizontal row, so 5 rows become 3 lines: two full lines
            // and a last line with one tile; every line after the first gets a top margin of 8 dp.
            int column = i % 2;
            if (column == 0) {
                currentRow = new LinearLayout(container.getContext());
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                currentRow.setBaselineAligned(false);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                rowParams.topMargin = i == 0 ? 0 : spacing;
                container.addView(currentRow, rowParams);
            }

            PriceRow row = rows.get(i);
            // Inflating against currentRow without attaching makes the tile's layout params
            // LinearLayout.LayoutParams, which the cast below relies on.
            View card = inflater.inflate(2131492957, currentRow, false);
            TextView title = card.findViewById(R.id.title);
            String label = row.title;
            String number = row.subtitle;
            title.setText(label);
            TextView amount = card.findViewById(R.id.amount);
            amount.setText(row.value);
            // Only highlighted rows recolor the amount, and the subtitle is only made visible,
            // never hidden, so a tile without a subtitle keeps whatever visibility its layout
            // declares.
            if (row.highlighted) {
                amount.setTextColor(accent);
            }
            TextView subtitle = card.findViewById(R.id.subtitle);
            if (number != null && !number.isEmpty()) {
                subtitle.setText(number);
                subtitle.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) card.getLayoutParams();
            params.setMarginStart(column == 0 ? 0 : spacing);
            currentRow.addView(card, params);
        }

        // Eine ungerade Anzahl wird mit einem leeren Platzhalter aufgefüllt.
        int remainder = rows.size() % 2;
        // With an odd count the lone tile is followed by one zero-width, weight-1 spacer with the
        // same start margin, filling the second slot of the last line.
        if (remainder != 0 && currentRow != null) {
            for (int i = remainder; i < 2; i++) {
                View spacer = new View(container.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 1, 1.0f);
                params.setMarginStart(spacing);
                currentRow.addView(spacer, params);
            }
        }
        return true;
    }

    /** Liefert 0, wenn der Wert nicht gefunden wird. */
    public static int indexOfIgnoreCase(String value, String[] options) {
        // A null value matches nothing, since equalsIgnoreCase(null) is false, so it also yields
        // 0; a real match at index 0 cannot be told apart from no match.
        for (int i = 0; i < options.length; i++) {
            if (options[i].equalsIgnoreCase(value)) return i;
        }
        return 0;
    }

    /** Liefert 0, wenn der Wert nicht gefunden wird. */
    public static int indexOfExact(String value, String[] options) {
        // Case-sensitive counterpart of indexOfIgnoreCase; callers must normalize case first, as
        // savedLanguageIndex does.
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(value)) return i;
        }
        return 0;
    }

    /**
     * Reads the stored app language code from the app's private preferences and returns its
     * position in APP_LANGUAGE_CODES; a missing or empty value gives 0.
     */
    public static int savedLanguageIndex(Context context) {
        String code = context.getSharedPreferences("pricedex_prefs", Activity.MODE_PRIVATE)
                .getString("app_lang", null);
        if (TextUtils.isEmpty(code)) return 0;
        // Lowercasing with Locale.ROOT keeps the result independent of the device locale, e.g.
        // "DE" becomes "de" and returns 2.
        return indexOfExact(code.toLowerCase(Locale.ROOT), APP_LANGUAGE_CODES);
    }

    public static void openPrivacyPolicy(Activity activity) {
        // Opens the privacy page in whatever app handles ACTION_VIEW for the link; if starting it
        // throws a RuntimeException, such as when no app can handle it, a short toast is shown
        // instead.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-vendor.example/pages/privacy/pricedex/")));
        } catch (RuntimeException e) {
            Toast.makeText(activity, 2131886567, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a scrollable single-choice dialog with one card per option; checked marks the current
     * option, and a value outside 0..options.length-1 leaves every card unmarked.
     */
    public static void showOptionDialog(Context context,
                                        String title,
                                        CharSequence[] options,
                                        int checked,
                                        IndexCallback listener) {
        int padding = AppUtils.dpToPx(context, 20);
        int spacing = AppUtils.dpToPx(context, 8);
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setPadding(padding, AppUtils.dpToPx(context, 8), padding, AppUtils.dpToPx(context, 12));

        TextView dialogTitle = new TextView(context);
        dialogTitle.setText(title);
        dialogTitle.setTextAppearance(2131952209);
        dialogTitle.setTypeface(dialogTitle.getTypeface(), Typeface.BOLD);
        dialogTitle.setTextColor(context.getColor(2131099705));
        rootLayout.addView(dialogTitle, new LinearLayout.LayoutParams(-1, -2));

        LinearLayout optionContainer = new LinearLayout(context);
        optionContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-1, -2);
        containerParams.topMargin = AppUtils.dpToPx(context, 16);
        rootLayout.addView(optionContainer, containerParams);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setFillViewport(true);
        scrollView.addView(rootLayout);

        com.google.android.material.dialog.MaterialAlertDialogBuilder dialogBuilder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(context);
        dialogBuilder.setView(scrollView);
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        // The dialog is created before the option cards so each card's click listener can be given
        // the dialog and its own index.
        androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();

        for (int index = 0; index < options.length; index++) {
            boolean selected = index == checked;
            MaterialCardView optionCard = new MaterialCardView(context, null);
            optionCard.setRadius(AppUtils.dpToPx(context, 14));
            optionCard.setCardElevation(0f);
            // The selected card is set apart by a 2 dp stroke instead of 1 dp, different stroke
            // and background colors, and a bold label.
            optionCard.setStrokeWidth(AppUtils.dpToPx(context, selected ? 2 : 1));
            optionCard.setStrokeColor(context.getColor(selected ? 2131099710 : 2131100613));
            optionCard.setCardBackgroundColor(context.getColor(selected ? 2131100617 : 2131100612));
            optionCard.setClickable(true);
            optionCard.setFocusable(true);
            // The ripple foreground is resolved from the theme's selectableItemBackground so card
            // taps get the platform's touch feedback.
            TypedValue ripple = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ripple, true);
            optionCard.setForeground(context.getDrawable(ripple.resourceId));

            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(AppUtils.dpToPx(context, 16), AppUtils.dpToPx(context, 14), AppUtils.dpToPx(context, 12), AppUtils.dpToPx(context, 14));

            TextView optionLabel = new TextView(context);
            optionLabel.setText(options[index]);
            optionLabel.setTextAppearance(2131952181);
            optionLabel.setTextColor(context.getColor(2131099705));
            optionLabel.setTypeface(optionLabel.getTypeface(), selected ? Typeface.BOLD : Typeface.NORMAL);
            row.addView(optionLabel, new LinearLayout.LayoutParams(0, -2, 1.0f));

            CheckBox checkBox = new CheckBox(context);
            checkBox.setChecked(selected);
            // The check box only displays state; with clicking and focus turned off, taps go to
            // the enclosing card and its listener.
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            // The check box tint uses one color in the checked state and another in every other
            // state.
            checkBox.setButtonTintList(new ColorStateList(
                    new int[][] {
                            new int[] { android.R.attr.state_checked },
                            new int[] {}
                    },
                    new int[] {
                            context.getColor(2131099710),
                            context.getColor(2131099706)
                    }));
            row.addView(checkBox, new LinearLayout.LayoutParams(
                    AppUtils.dpToPx(context, 40), AppUtils.dpToPx(context, 40)));

            optionCard.addView(row);
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
            if (index > 0) cardParams.topMargin = spacing;
            optionContainer.addView(optionCard, cardParams);
            optionCard.setOnClickListener(new BinderClickListener2(dialog, index, 2, listener));
        }

        // The listener runs when the dialog is shown; show() is called only after it is attached.
        dialog.setOnShowListener(new DialogSizeListener(dialog, context));
        dialog.show();
    }

    /**
     * Shows a rounded, scrollable dialog with one card per SetInfo; an entry's primaryFlag marks
     * it as selected, and tapping a card reports that entry's index to listener.
     */
    public static void showInfoDialog(Context context, String title,
                                       SetInfo[] setInfos, ItemSelectListener listener) {
        int cardColor = context.getColor(2131100612);
        int textColor = context.getColor(2131099705);

        LinearLayout dialog = new LinearLayout(context);
        dialog.setOrientation(LinearLayout.VERTICAL);
        dialog.setPadding(AppUtils.dpToPx(context, 18), AppUtils.dpToPx(context, 22),
                AppUtils.dpToPx(context, 18), AppUtils.dpToPx(context, 10));
        GradientDrawable background = new GradientDrawable();
        background.setColor(cardColor);
        background.setCornerRadius(AppUtils.dpToPx(context, 26));
        dialog.setBackground(background);

        TextView dialogTitle = new TextView(context);
        dialogTitle.setText(title);
        dialogTitle.setTextColor(textColor);
        dialogTitle.setTextSize(22);
        dialogTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        dialogTitle.setPadding(AppUtils.dpToPx(context, 2), 0, AppUtils.dpToPx(context, 2),
                TextUtils.isEmpty(null) ? AppUtils.dpToPx(context, 14) : AppUtils.dpToPx(context, 6));
        dialog.addView(dialogTitle, new LinearLayout.LayoutParams(-1, -2));

        if (!TextUtils.isEmpty(null)) {
            TextView tvMessage = new TextView(context);
            tvMessage.setText(null);
            tvMessage.setTextColor(Color.argb(
                    Math.round(Color.alpha(textColor) * 0.72f),
                    Color.red(textColor),
                    Color.green(textColor),
                    Color.blue(textColor)));
            tvMessage.setTextSize(14);
            tvMessage.setLineSpacing(AppUtils.dpToPx(context, 2), 1.0f);
            tvMessage.setPadding(AppUtils.dpToPx(context, 2), 0, AppUtils.dpToPx(context, 2),
                    AppUtils.dpToPx(context, 16));
            dialog.addView(tvMessage, new LinearLayout.LayoutParams(-1, -2));
        }

        // One-element holder: click handlers are created inside the loop, before the dialog
        // exists, and the dialog is stored into it after create(), so it is set before any card
        // can be tapped.
        androidx.appcompat.app.AlertDialog[] dialogHolder = new androidx.appcompat.app.AlertDialog[1];
        LinearLayout listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setPadding(AppUtils.dpToPx(context, 2), 0, AppUtils.dpToPx(context, 2),
                AppUtils.dpToPx(context, 4));

        for (int index = 0; index < setInfos.length; index++) {
            SetInfo setInfo = setInfos[index];
            SearchRunnable clickHandler = new SearchRunnable(listener, index, 4, dialogHolder);
            int accentColor = context.getColor(2131099710);
            int normalColor = context.getColor(2131100612);
            int selectedColor = context.getColor(2131100617);
            // Several entries may have primaryFlag set, and each of them gets the selected
            // styling; unselected cards get a zero-width stroke.
            boolean selected = setInfo.primaryFlag;
            int strokeColor = selected ? accentColor : 0;
            String tag = setInfo.setName;
            String symbol = setInfo.typeBlockKey;

            MaterialCardView card = new MaterialCardView(context, null);
            card.setCardBackgroundColor(selected ? selectedColor : normalColor);
            card.setCardElevation(0.0f);
            card.setRadius(AppUtils.dpToPx(context, 18));
            card.setStrokeWidth(selected ? AppUtils.dpToPx(context, 2) : 0);
            card.setStrokeColor(strokeColor);
            card.setUseCompatPadding(false);
            card.setClickable(true);
            card.setFocusable(true);
            // The ripple drawable is read from the theme, and the TypedArray is recycled in
            // finally even if reading it throws.
            TypedArray ta = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            Drawable ripple;
            try {
                ripple = ta.getDrawable(0);
            } finally {
                ta.recycle();
            }
            card.setForeground(ripple);
            card.setOnClickListener(new OnClickListener3(clickHandler, 14));

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(AppUtils.dpToPx(context, 78));
            row.setPadding(
                    AppUtils.dpToPx(context, 14), AppUtils.dpToPx(context, 14),
                    AppUtils.dpToPx(context, 14), AppUtils.dpToPx(context, 14));

            FrameLayout badge = new FrameLayout(context);
            GradientDrawable badgeBackground = new GradientDrawable();
            badgeBackground.setShape(GradientDrawable.RECTANGLE);
            badgeBackground.setCornerRadius(AppUtils.dpToPx(context, 18));
            badgeBackground.setColor(selected ? selectedColor : context.getColor(2131100614));
            if (selected) {
                badgeBackground.setStroke(AppUtils.dpToPx(context, 1), accentColor);
            }
            badge.setBackground(badgeBackground);
            LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(
                    AppUtils.dpToPx(context, 38), AppUtils.dpToPx(context, 38));
            badgeParams.setMargins(0, 0, AppUtils.dpToPx(context, 12), 0);
            row.addView(badge, badgeParams);

            // A non-null typeBlockKey is drawn as bold text in the badge, at 10 sp when longer
            // than two characters and 12 sp otherwise; a null key shows the typeBlockId drawable
            // tinted with the accent color.
            if (symbol != null) {
                TextView badgeText = new TextView(context);
                badgeText.setText(symbol);
                badgeText.setTextColor(accentColor);
                badgeText.setTextSize(symbol.length() > 2 ? 10 : 12);
                badgeText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                badgeText.setGravity(Gravity.CENTER);
                badge.addView(badgeText, new FrameLayout.LayoutParams(-1, -1,
                        Gravity.CENTER));
            } else {
                ImageView badgeIcon = new ImageView(context);
                badgeIcon.setImageResource(setInfo.typeBlockId);
                badgeIcon.setImageTintList(ColorStateList.valueOf(accentColor));
                badge.addView(badgeIcon, new FrameLayout.LayoutParams(
                        AppUtils.dpToPx(context, 21), AppUtils.dpToPx(context, 21),
                        Gravity.CENTER));
            }

            LinearLayout textContainer = new LinearLayout(context);
            textContainer.setOrientation(LinearLayout.VERTICAL);
            row.addView(textContainer, new LinearLayout.LayoutParams(0, -2, 1.0f));

            // The bold title shows setId, and the smaller line below shows setName only when it is
            // non-empty.
            TextView titleText = new TextView(context);
            titleText.setText(setInfo.setId);
            titleText.setTextColor(context.getColor(2131099705));
            titleText.setTextSize(16);
            titleText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            textContainer.addView(titleText);

            if (!TextUtils.isEmpty(tag)) {
                TextView paramsText = new TextView(context);
                paramsText.setText(tag);
                paramsText.setTextColor(context.getColor(2131099706));
                paramsText.setTextSize(13);
                paramsText.setLineSpacing(AppUtils.dpToPx(context, 2), 1.0f);
                LinearLayout.LayoutParams paramParams = new LinearLayout.LayoutParams(-1, -2);
                paramParams.setMargins(0, AppUtils.dpToPx(context, 3), 0, 0);
                textContainer.addView(paramsText, paramParams);
            }

            ImageView check = new ImageView(context);
            check.setImageResource(2131230862);
            check.setImageTintList(ColorStateList.valueOf(accentColor));
            // The check mark is INVISIBLE rather than GONE when unselected, so it still takes its
            // 24 dp slot and the text column keeps the same width on every card.
            check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(
                    AppUtils.dpToPx(context, 24), AppUtils.dpToPx(context, 24));
            checkParams.setMargins(AppUtils.dpToPx(context, 12), 0, 0, 0);
            row.addView(check, checkParams);

            card.addView(row);
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
            cardParams.setMargins(0, 0, 0, AppUtils.dpToPx(context, 8));
            card.setLayoutParams(cardParams);
            listLayout.addView(card);
        }

        ScrollView scrollView = new ScrollView(context);
        scrollView.setFillViewport(false);
        scrollView.setClipToPadding(false);
        scrollView.addView(listLayout);
        dialog.addView(scrollView, new LinearLayout.LayoutParams(-1, -2));

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context);
        dialogBuilder.setView(dialog);
        androidx.appcompat.app.AlertDialog alertDialog = dialogBuilder.create();
        // The dialog must be stored here, before show(), so the handlers reading the holder can
        // reach it.
        dialogHolder[0] = alertDialog;
        alertDialog.show();

        // The window background becomes transparent so only the layout's rounded background shows,
        // and the width is set to 94 % of the screen, e.g. 1080 px gives 1015 px; this happens
        // after show() and only when a window exists.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.getWindow().setLayout(
                    (int) (context.getResources().getDisplayMetrics().widthPixels * 0.94f),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shows the card search settings with spinners preselected from the saved preferences;
     * allowEdition and allowTradeCount decide whether the two optional spinners are added.
     */
    public static void showSettingsDialog(Context context,
                                          boolean allowEdition,
                                          boolean allowTradeCount,
                                          Dispatcher listener) {
        CardSearchPrefs prefs = PriceUtils.loadCardSearchPrefs(context);

        LinearLayout dialogContent = new LinearLayout(context);
        dialogContent.setOrientation(LinearLayout.VERTICAL);
        // Padding is 16 dp converted by hand from the display density, e.g. density 2.75 gives
        // round(44.0) = 44 px.
        int padding = Math.round(context.getResources().getDisplayMetrics().density * 16f);
        dialogContent.setPadding(padding, padding, padding, padding);

        // The label array resource must list its languages in the same order as LANGUAGE_CODES,
        // since the saved code's index there selects the label.
        Spinner languageSpinner = createSpinner(dialogContent,
                2131886426,
                0,
                context.getResources().getStringArray(2130903041),
                indexOfIgnoreCase(prefs.language, LANGUAGE_CODES));

        // The codes are cloned so that replacing the first entry with a localized label does not
        // change the shared static array; the other condition labels show the raw codes.
        String[] conditionLabels = CONDITION_CODES.clone();
        conditionLabels[0] = context.getString(2131886425);
        Spinner conditionSpinner = createSpinner(dialogContent,
                2131886424,
                padding / 2,
                conditionLabels,
                indexOfIgnoreCase(prefs.minCondition, CONDITION_CODES));

        // Both optional spinners share one label array aligned with FOIL_CHOICES; a spinner that
        // is not allowed stays null and is passed as null to the confirm listener.
        String[] anyOrBooleanLabels = context.getResources().getStringArray(2130903042);
        Spinner languageFallbackSpinner = allowEdition
                ? createSpinner(dialogContent,
                        2131887181,
                        padding / 2,
                        anyOrBooleanLabels,
                        indexOfIgnoreCase(prefs.firstEdition, FOIL_CHOICES))
                : null;

        Spinner variantFallbackSpinner = allowTradeCount
                ? createSpinner(dialogContent,
                        2131887206,
                        padding / 2,
                        anyOrBooleanLabels,
                        indexOfIgnoreCase(prefs.reverseHolo, FOIL_CHOICES))
                : null;

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context);
        dialogBuilder.setTitle(2131886362);
        dialogBuilder.setView(dialogContent);
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        // Only the positive button passes the spinners, context and listener on; cancel just
        // closes the dialog without saving.
        dialogBuilder.setPositiveButton(
                2131886427,
                new DialogActionListener2(
                        languageSpinner,
                        conditionSpinner,
                        languageFallbackSpinner,
                        variantFallbackSpinner,
                        context,
                        listener));
        dialogBuilder.show();
    }
}
