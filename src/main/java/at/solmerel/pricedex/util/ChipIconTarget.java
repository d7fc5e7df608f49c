package at.solmerel.pricedex.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.ui.CardDetailsActivity;

import com.google.android.material.chip.Chip;

/**
 * Image-load target for the set chip; the chip, card and activity are read from state on every
 * call.
 */
public final class ChipIconTarget extends U1.b_2 {
    public final j0.c state;

    public ChipIconTarget(j0.c state) {
        super(0);
        this.state = state;
    }

    /**
     * Shows the drawable as the chip icon next to the set name, falling back to the set code when
     * the name is blank.
     */
    @Override
    public final void h(Object resource) {
        Drawable icon = (Drawable) resource;
        Chip chip = (Chip) state.b;
        CardDetailsActivity activity = (CardDetailsActivity) state.d;
        CardDetail card = (CardDetail) state.c;

        chip.setText(CardDetailsActivity.firstNonBlank(
                activity.resolveSetName(card),
                CardDetailsActivity.setCode(card)
        ));
        chip.setChipIcon(icon);
        chip.setChipIconVisible(true);
        ViewGroup.LayoutParams layoutParams = chip.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            // -2 is WRAP_CONTENT; the height is fixed at 36 dp and both margins are zeroed so the
            // chip sits flush.
            params.width = -2;
            params.height = activity.dpToPx(36);
            params.bottomMargin = 0;
            params.topMargin = 0;
            chip.setLayoutParams(params);
        }
        // Clears any earlier vertical offset; the chip is made visible only after its text, icon
        // and size are set.
        chip.setTranslationY(0f);
        chip.setVisibility(View.VISIBLE);
    }

    /**
     * With an error drawable the icon is hidden and bindSetChip binds the chip again.
     */
    @Override
    public final void i(Drawable error) {
        Chip chip = (Chip) state.b;
        chip.setChipIconVisible(false);
        CardDetailsActivity activity = (CardDetailsActivity) state.d;
        CardDetail card = (CardDetail) state.c;
        activity.bindSetChip(chip, card);
    }

    /**
     * The placeholder is ignored; the chip keeps whatever it already shows.
     */
    @Override
    public final void l(Drawable placeholder) {
    }
}
