/*
 * Glide target that binds the set chip of CardDetailsActivity once the set icon drawable loads.
 * The shared ChipIconCallback holds the chip, activity and card as untyped values that each
 * callback casts back. On success the chip gets text, icon and a fixed height; on failure the icon
 * is hidden and showSetChipText takes over.
 */
package at.solmerel.pricedex.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.ui.CardDetailsActivity;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.chip.Chip;

import callbacks.ChipIconCallback;

public final class ChipIconTarget extends CustomTarget<Drawable> {
    public final ChipIconCallback state;

    public ChipIconTarget(ChipIconCallback state) {
        super();
        this.state = state;
    }

    @Override
    public final void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        Drawable icon = resource;
        Chip chip = (Chip) state.chip;
        CardDetailsActivity activity = (CardDetailsActivity) state.activity;
        CardDetail card = (CardDetail) state.card;

        // The set name from the activity is preferred; the set id is shown when the name is blank.
        chip.setText(CardDetailsActivity.firstNonBlank(
                activity.setNameOf(card),
                CardDetailsActivity.setIdOf(card)
        ));
        chip.setChipIcon(icon);
        chip.setChipIconVisible(true);
        ViewGroup.LayoutParams layoutParams = chip.getLayoutParams();
        // Size and margins change only for margin layout params; other params keep their size.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            // -2 is WRAP_CONTENT, so the width follows the text and icon.
            params.width = -2;
            params.height = activity.dp(36);
            params.bottomMargin = 0;
            params.topMargin = 0;
            chip.setLayoutParams(params);
        }
        // Clears any leftover vertical offset before the chip is shown.
        chip.setTranslationY(0f);
        chip.setVisibility(View.VISIBLE);
    }

    /**
     * With an error drawable the icon is hidden and showSetChipText binds the chip again.
     */
    @Override
    public final void onLoadFailed(Drawable error) {
        Chip chip = (Chip) state.chip;
        chip.setChipIconVisible(false);
        CardDetailsActivity activity = (CardDetailsActivity) state.activity;
        CardDetail card = (CardDetail) state.card;
        activity.showSetChipText(chip, card);
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }
}
