/*
 * Handles three kinds of callbacks for a BinderActivity: a two-string set selection, the result of
 * a card-picking activity, and toolbar menu clicks. All of them read and write the activity's
 * public state (binder, pendingIndex, pendingCard, currentPage, pendingSetAdd) instead of keeping
 * state here. Whenever a path changes the binder, it calls snapshotAndExport before refreshViews.
 * Menu actions add or remove pages, build a shareable text list with prices, export the current
 * page as an image, open a set picker, or open rename and delete dialogs. The share and export
 * paths look up prices in the PriceCache map by a key built from a card's language and id, then
 * convert them with the current currency mode and exchange rate.
 */
package app.ui.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.ui.CardPricesActivity;
import at.solmerel.pricedex.util.CardPriceData;
import at.solmerel.pricedex.util.CardBinder;
import at.solmerel.pricedex.util.CardCount;
import at.solmerel.pricedex.util.CardPricing;
import at.solmerel.pricedex.util.CardRecord;
import at.solmerel.pricedex.util.ExchangeRates;
import at.solmerel.pricedex.util.PriceCache;
import at.solmerel.pricedex.util.PriceUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class BinderMenuHandler
        implements ActivityResultCallback<ActivityResult>, androidx.appcompat.widget.Toolbar.OnMenuItemClickListener, TwoStringCallback {

    /**
     * The owning screen; every callback reads and changes its fields directly, and this handler
     * keeps no other state.
     */
    public final BinderActivity activity;

    public BinderMenuHandler( BinderActivity activity ) {
        this.activity = activity;
    }

    /**
     * The call is ignored when type is null or empty. Otherwise an empty fallback is replaced by
     * type, so requestSetSelection always gets two non-empty strings: accept("x", null) ends as
     * requestSetSelection("x", "x").
     */
    @Override
    public final void accept( String type, String fallback ) {
        BinderActivity binderActivity = this.activity;
        if ( !TextUtils.isEmpty( type ) ) {
            if ( TextUtils.isEmpty( fallback ) ) {
                fallback = type;
            }
            binderActivity.requestSetSelection( type, fallback );
        }
    }

    /**
     * Builds a CardRecord from the returned intent extras and places it at the slot held in
     * pendingIndex. A result is applied only when its code is -1, it carries data, and
     * pendingIndex is zero or more. Any other result falls straight through to clearing
     * pendingIndex and refreshing.
     */
    @Override
    public final void onActivityResult( ActivityResult obj ) {
        ActivityResult activityResult = ( ActivityResult ) obj;
        BinderActivity binderActivity = this.activity;
        binderActivity.getClass();
        Intent intent = activityResult.getData();
        if ( activityResult.getResultCode() == -1
                && intent != null
                && binderActivity.pendingIndex >= 0 ) {
            // Any extra missing from the intent leaves the matching field null.
            CardRecord cardRecord = new CardRecord();
            cardRecord.cardId = intent.getStringExtra( "cardId" );
            cardRecord.name = intent.getStringExtra( "name" );
            cardRecord.setId = intent.getStringExtra( "setId" );
            cardRecord.setName = intent.getStringExtra( "setName" );
            cardRecord.localId = intent.getStringExtra( "localId" );
            cardRecord.image = intent.getStringExtra( "image" );
            cardRecord.lang = intent.getStringExtra( "lang" );
            CardBinder cardBinder = binderActivity.binder;
            if ( cardBinder == null ) {
                // Binder not loaded yet: keep the card until it is
                binderActivity.pendingCard = cardRecord;
                // This return skips the pendingIndex reset and refreshViews below, so the chosen
                // slot index stays set while the card waits in pendingCard.
                return;
            } else {
                // The change is persisted by snapshotAndExport before the haptic feedback and
                // before the refresh below.
                cardBinder.setSlot( binderActivity.pendingIndex, cardRecord );
                binderActivity.snapshotAndExport();
                binderActivity.pageList.performHapticFeedback( 6 );
            }
        }
        // Resetting pendingIndex to -1 marks that no slot is waiting for a pick. This runs for
        // every result except one parked in pendingCard.
        binderActivity.pendingIndex = -1;
        binderActivity.refreshViews();
    }

    /**
     * Dispatches on the item id. Every matched branch returns true, and only an id that no branch
     * matches returns false, which reports it as unhandled. While the binder is still null, every
     * item is swallowed with true and nothing happens.
     */
    @Override
    public final boolean onMenuItemClick( MenuItem menuItem ) {
        int itemId = menuItem.getItemId();
        BinderActivity binderActivity = this.activity;
        CardBinder cardBinder = binderActivity.binder;
        if ( cardBinder == null ) {
            return true;
        }
        if ( itemId == R.id.menu_rename_binder ) {
            // Rename dialog: the field is prefilled with the current name and the cursor is placed
            // at its end. The OK button hands the activity and the field to DialogActionListener3
            // with kind 0, while Cancel only dismisses.
            TextInputLayout textInputLayout = new TextInputLayout( binderActivity, null );
            textInputLayout.setHint( binderActivity.getString( R.string.binder_name_hint ) );
            textInputLayout.setPadding(
                    binderActivity.dpToPx( 20 ), binderActivity.dpToPx( 8 ), binderActivity.dpToPx( 20 ), 0 );
            TextInputEditText textInputEditText = new TextInputEditText( textInputLayout.getContext(), null );
            textInputEditText.setSingleLine( true );
            textInputEditText.setText( binderActivity.binder.name );
            textInputEditText.setSelection( textInputEditText.length() );
            textInputLayout.addView( textInputEditText );
            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder( binderActivity );
            dialogBuilder.setTitle( R.string.binder_rename_title );
            dialogBuilder.setView( textInputLayout );
            dialogBuilder.setNegativeButton( R.string.cancel, null );
            dialogBuilder.setPositiveButton(
                    android.R.string.ok, new DialogActionListener3( binderActivity, textInputEditText, 0 ) );
            dialogBuilder.show();
        } else if ( itemId == R.id.menu_add_page ) {
            // Pages are capped at 60. At the cap, a toast reports the limit and nothing changes.
            // Otherwise the count grows by one, normalize is called, and the view jumps to the new
            // last page: with 12 pages, pages becomes 13 and currentPage becomes 12, since pages
            // are counted from zero.
            int pages = cardBinder.pages;
            if ( pages >= 60 ) {
                Toast.makeText(
                                binderActivity,
                                binderActivity.getString( R.string.binder_max_pages_reached, 60 ),
                                0 )
                        .show();
            } else {
                if ( pages < 60 ) {
                    cardBinder.pages = pages + 1;
                    cardBinder.normalize();
                }
                binderActivity.snapshotAndExport();
                binderActivity.currentPage = binderActivity.binder.pages - 1;
                binderActivity.refreshViews();
                Toast.makeText( binderActivity, R.string.binder_page_added, Toast.LENGTH_SHORT ).show();
            }
        } else if ( itemId == R.id.menu_remove_last_page ) {
            // removeLastPage reports whether a page was removed. On false, nothing is saved or
            // refreshed and a toast says the page cannot be removed.
            if ( cardBinder.removeLastPage() ) {
                binderActivity.snapshotAndExport();
                binderActivity.refreshViews();
            } else {
                Toast.makeText( binderActivity, R.string.binder_cannot_remove_page, Toast.LENGTH_SHORT ).show();
            }
        } else if ( itemId == R.id.menu_share_binder ) {
            // The currency flag, the exchange rate and the cached price map are read once here and
            // reused for every card in the share text. Any mode other than "usd" formats prices as
            // EUR.
            boolean usd = "usd".equals( PriceUtils.getCurrencyMode( binderActivity ) );
            double rate = ExchangeRates.getUsdPerEurRate( binderActivity );
            java.util.Map priceMap = PriceCache.loadPrices( binderActivity );
            NumberFormat numberFormat = CardPricesActivity.currencyFormat( usd ? "USD" : "EUR" );
            // Group identical cards by language and card id, keeping binder order
            LinkedHashMap<String, CardCount> countsByKey = new LinkedHashMap<>();
            // Empty slots and records with a null or empty cardId are skipped. A null lang becomes
            // the empty string, so a card with no language and id "42" gets key ":42" and is
            // grouped with every other null- or empty-language copy of that id.
            for ( CardRecord record : binderActivity.binder.slots ) {
                if ( record != null ) {
                    String cardId = record.cardId;
                    if ( cardId != null && !cardId.isEmpty() ) {
                        String lang = record.lang;
                        if ( lang == null ) {
                            lang = "";
                        }
                        String key = lang + ":" + record.cardId;
                        CardCount cardCount = countsByKey.get( key );
                        if ( cardCount == null ) {
                            cardCount = new CardCount( record );
                            countsByKey.put( key, cardCount );
                        }
                        // Each new CardCount is built from the first record seen for its key.
                        // Every record with that key, the first included, adds one to count, so
                        // three copies print as "3x".
                        cardCount.count++;
                    }
                }
            }
            StringBuilder listBuilder = new StringBuilder();
            // Each line reads like "3x Name · Set 25 · price". The name falls back to cardId and
            // the set name falls back to setId. The local number is printed only when a set label
            // exists, and the price only when it is above zero.
            for ( CardCount cardCount : countsByKey.values() ) {
                CardRecord record = cardCount.card;
                listBuilder.append( cardCount.count );
                listBuilder.append( "x " );
                String name = record.name;
                listBuilder.append( name != null && !name.isEmpty() ? record.name : record.cardId );
                String setName = record.setName;
                String setLabel;
                if ( setName != null && !setName.isEmpty() ) {
                    setLabel = record.setName;
                } else {
                    setLabel = record.setId;
                }
                if ( setLabel != null && !setLabel.isEmpty() ) {
                    listBuilder.append( " \u00b7 " );
                    listBuilder.append( setLabel );
                    String localId = record.localId;
                    if ( localId != null && !localId.isEmpty() ) {
                        listBuilder.append( ' ' );
                        listBuilder.append( record.localId );
                    }
                }
                double price = CardPricing.ownedPrice(
                        ( CardPriceData ) priceMap.get( PriceCache.cacheKey( record.lang, record.cardId ) ),
                        null,
                        usd,
                        rate );
                String priceText;
                // A price of zero or less counts as unknown and is left off the line rather than
                // printed as a zero amount.
                if ( price <= 0.0 ) {
                    priceText = null;
                } else {
                    priceText = numberFormat.format( price );
                }
                if ( priceText != null ) {
                    listBuilder.append( " \u00b7 " );
                    listBuilder.append( priceText );
                }
                listBuilder.append( '\n' );
            }
            String cardList = listBuilder.toString();
            // The list is empty only when no slot holds a card with an id. In that case a toast is
            // shown and nothing is shared.
            if ( cardList.isEmpty() ) {
                Toast.makeText( binderActivity, R.string.decks_share_empty, Toast.LENGTH_SHORT ).show();
            } else {
                // The total walks every slot again rather than the grouped counts, so each
                // duplicate adds its own price: two copies at 1.50 add 3.00.
                double total = 0.0;
                for ( CardRecord recordAt : binderActivity.binder.slots ) {
                    if ( recordAt != null && !TextUtils.isEmpty( recordAt.cardId ) ) {
                        double ownedPrice = CardPricing.ownedPrice(
                                ( CardPriceData ) priceMap.get( PriceCache.cacheKey( recordAt.lang, recordAt.cardId ) ),
                                null,
                                usd,
                                rate );
                        total += ownedPrice;
                    }
                }
                // Message layout: a subject line built from the binder name, a blank line, the
                // card list, then the estimated value (only when the total is above zero), then
                // the closing line.
                StringBuilder sb =
                        new StringBuilder( binderActivity.getString( R.string.binder_share_subject, binderActivity.binder.name ) )
                                .append( "\n\n" )
                                .append( cardList );
                if ( total > 0.0 ) {
                    sb.append( '\n' )
                            .append( binderActivity.getString(
                                            R.string.decks_share_estimated_value,
                                            numberFormat.format( total ) ) )
                            .append( '\n' );
                }
                sb.append( binderActivity.getString( R.string.decks_share_imported_with ) );
                // Sent as plain text through the system chooser, with the same subject string also
                // placed in EXTRA_SUBJECT.
                binderActivity.startActivity(
                        Intent.createChooser(
                                new Intent( "android.intent.action.SEND" )
                                        .setType( "text/plain" )
                                        .putExtra(
                                                "android.intent.extra.SUBJECT",
                                                binderActivity.getString(
                                                        R.string.binder_share_subject, binderActivity.binder.name ) )
                                        .putExtra( "android.intent.extra.TEXT", sb.toString() ),
                                binderActivity.getString( R.string.share_collection ) ) );
            }
        } else if ( itemId == R.id.menu_export_page_image ) {
            // Prices are summed only for the current page, whose slots run from slotsPerPage*page
            // to slotsPerPage*page + slotsPerPage - 1: with 9 slots per page, page 2 covers
            // indexes 18 to 26. filledCount counts cards with an id, while pricedCount and
            // pageTotal count only cards priced above zero.
            boolean usd = "usd".equals( PriceUtils.getCurrencyMode( binderActivity ) );
            double rate = ExchangeRates.getUsdPerEurRate( binderActivity );
            java.util.Map priceMap = PriceCache.loadPrices( binderActivity );
            // A one-element array, so the dialog, ChoiceClickListener and ConfirmDialogListener
            // all share the same include-prices flag, which starts unchecked.
            boolean[] includePrices = {false};
            CardBinder pageBinder = binderActivity.binder;
            int page = binderActivity.currentPage;
            String localizedPageEstimatedValue;
            int filledCount = 0;
            double pageTotal = 0.0;
            int pricedCount = 0;
            for ( int slot = 0;
                    slot < pageBinder.slotsPerPage();
                    slot++ ) {
                CardRecord recordAt = pageBinder.getSlot( ( pageBinder.slotsPerPage() * page ) + slot );
                if ( recordAt != null && !TextUtils.isEmpty( recordAt.cardId ) ) {
                    filledCount++;
                    double ownedPrice = CardPricing.ownedPrice(
                            ( CardPriceData ) priceMap.get( PriceCache.cacheKey( recordAt.lang, recordAt.cardId ) ),
                            null,
                            usd,
                            rate );
                    if ( ownedPrice > 0.0 ) {
                        pageTotal += ownedPrice;
                        pricedCount++;
                    }
                }
            }
            // If no card on the page has a price, the image is exported at once with null.
            // Otherwise the localized summary (total, priced count, filled count) goes to a dialog
            // with the include-prices option, and Continue passes the summary on to
            // ConfirmDialogListener.
            if ( pricedCount == 0 ) {
                localizedPageEstimatedValue = null;
            } else {
                localizedPageEstimatedValue =
                        binderActivity.getString(
                                R.string.binder_page_estimated_value,
                                CardPricesActivity.currencyFormat( usd ? "USD" : "EUR" ).format( pageTotal ),
                                Integer.valueOf( pricedCount ),
                                Integer.valueOf( filledCount ) );
            }
            if ( localizedPageEstimatedValue == null ) {
                binderActivity.exportPageImage( null );
            } else {
                MaterialAlertDialogBuilder dialogBuilder2 = new MaterialAlertDialogBuilder( binderActivity );
                dialogBuilder2.setTitle( R.string.binder_page_estimated_value_short );
                dialogBuilder2.setMultiChoiceItems(
                        new CharSequence[]{binderActivity.getString( R.string.binder_include_prices )},
                        includePrices,
                        new ChoiceClickListener( includePrices, 1 ) );
                dialogBuilder2.setPositiveButton(
                        R.string.continue_action,
                        new ConfirmDialogListener( binderActivity, includePrices, localizedPageEstimatedValue, 1 ) );
                dialogBuilder2.setNegativeButton( android.R.string.cancel, null );
                dialogBuilder2.show();
            }
        } else if ( itemId == R.id.menu_set_binder_cover ) {
            // While pendingSetAdd is true, the picker is not opened; a toast is shown and the
            // click still counts as handled.
            if ( binderActivity.pendingSetAdd ) {
                Toast.makeText( binderActivity, R.string.binder_set_pending, Toast.LENGTH_SHORT ).show();
                return true;
            }
            String lang = binderActivity.userRegion;
            // The picker gets the user's region as its language and the request key "binderSet",
            // which is also the fragment tag.
            SetListFragment setListFragment = new SetListFragment();
            Bundle bundle = new Bundle();
            bundle.putString( "lang", lang );
            bundle.putString( "requestKey", "binderSet" );
            setListFragment.setArguments( bundle );
            setListFragment.show( binderActivity.getSupportFragmentManager(), "binderSet" );
        } else {
            if ( itemId != R.id.menu_delete_binder ) {
                return false;
            }
            // A binder is deleted only through this dialog's positive button, which is handled by
            // BinderDialogListener with kind 0.
            MaterialAlertDialogBuilder dialogBuilder3 = new MaterialAlertDialogBuilder( binderActivity );
            dialogBuilder3.setTitle( R.string.binder_delete );
            dialogBuilder3.setMessage( binderActivity.getString( R.string.binder_delete_confirm, binderActivity.binder.name ) );
            dialogBuilder3.setNegativeButton( R.string.cancel, null );
            dialogBuilder3.setPositiveButton(
                    R.string.delete, new BinderDialogListener( binderActivity, 0 ) );
            dialogBuilder3.show();
        }
        return true;
    }
}
