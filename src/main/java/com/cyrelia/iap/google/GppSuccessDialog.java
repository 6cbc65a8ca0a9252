/*
 * Tells the player which Google Play Points products were delivered.
 */
package com.cyrelia.iap.google;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.cyrelia.common.util.SqResUtilEx;
import com.cyrelia.iap.base.Iap;
import com.privoza.official.R;

import java.util.ArrayList;
import java.util.List;

public class GppSuccessDialog extends DialogFragment {

    private static final String ARG_SKUS = "skus";

    /**
     * Only the skus go into the arguments Bundle, in purchase order, because a DialogFragment
     * rebuilds from its arguments. Two purchases of the same sku list that sku twice.
     */
    public static GppSuccessDialog newInstance(List<Iap.Purchase> purchases) {
        ArrayList<String> skus = new ArrayList<>();
        for (Iap.Purchase purchase : purchases) {
            skus.add(purchase.sku());
        }
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_SKUS, skus);
        GppSuccessDialog dialog = new GppSuccessDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The list is read back from the arguments, so the dialog must be made through
        // newInstance. The items have no click listener, and the OK button has none either, so it
        // only closes the dialog.
        List<String> skus = getArguments().getStringArrayList(ARG_SKUS);
        return new AlertDialog.Builder(getActivity())
                .setTitle(SqResUtilEx.getStringById(R.string.sq_gpp_success_title))
                .setItems(skus.toArray(new String[0]), null)
                .setPositiveButton(SqResUtilEx.getStringById(R.string.sq_ok), null)
                .create();
    }
}
