/*
 * Shows the result of a QR code scan. It reads an AnalyzeQRResponse from the host activity's
 * intent and fills text views with a status message, steps, rank, distance, tickets and progress
 * toward a 76,000 step goal; the done button closes the screen. The message is first chosen from
 * the booster value and is then replaced if the operation code is recognised. Distance needs the
 * current user from UserService to choose kilometers or miles. Branding hides the giveaway section
 * when the theme says so.
 */
package com.solrodor.walkingchallenge.app.scanqr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solrodor.helpers.Formatters;
import com.solrodor.model.User;
import com.solrodor.model.rest.AnalyzeQRResponse;
import com.solrodor.services.ThemeService;
import com.solrodor.services.user.UserService;
import com.solrodor.walkingchallenge.app.R;

import java.text.DecimalFormat;

public class ScanQRResponseActivityFragment extends Fragment {

    private static final String TAG = "ScanQRResponseActivityFragment";

    private AnalyzeQRResponse response;

    private TextView congratulations;
    private TextView header;
    private TextView rank;
    private TextView totalSteps;
    private TextView totalMiles;
    private TextView tickets;
    private TextView exceeded;

    private Button doneButton;

    public ScanQRResponseActivityFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Intent intent = getActivity().getIntent();

        // The response comes from the activity's intent extra "Response", not from fragment
        // arguments. When it is missing, every value view keeps its layout text and only branding
        // and the done button are set up.
        response = (AnalyzeQRResponse)intent.getSerializableExtra("Response");

        View root = inflater.inflate(R.layout.fragment_scan_qrresponse, container, false);

        congratulations = (TextView) root.findViewById(R.id.congratulations);
        header = (TextView) root.findViewById(R.id.header);
        totalSteps = (TextView) root.findViewById(R.id.totalStepsValue);
        totalMiles = (TextView) root.findViewById(R.id.distanceValue);
        rank = (TextView) root.findViewById(R.id.standingValue);
        tickets = (TextView) root.findViewById(R.id.ticketsValue);
        exceeded = (TextView) root.findViewById(R.id.exceeded);

        doneButton = (Button) root.findViewById(R.id.done_button);

        handleBranding(root);

        if (this.response != null) {

            String msg;

            /* boost values
                greater than zero: boosted by that many steps
                -1: challenge is over, show final stats
                otherwise: already boosted today
             */

            int boost = this.response.getBooster();

            Log.v(TAG, "received boost " + boost);

            if (boost > 0) {

                msg = "Congratulations, your step count for today has been boosted by " + Formatters.stepsFormatter().format(boost) + " steps.";

            } else if (boost == -1) { //final stats

                // The operation switch below does not undo this header change, so a final-stats
                // response keeps this header even if its message is replaced.
                header.setText("Your Final Walking Challenge Stats are:");

                msg = "Thank you for participating in the Walking Challenge.";

            } else {

                msg = "Sorry. You get only one step booster per day.";
            }

            int steps = this.response.getRank().total;

            int r = this.response.getRank().rank;

            totalSteps.setText(Formatters.stepsFormatter().format(steps));
            rank.setText("" + r);

            UserService ps = new UserService(getActivity());

            User profile = ps.getCurrentUser();

            if (profile != null) {

                // The pattern keeps two decimals and at least one integer digit. So 22,000 steps
                // show as "10.00 Miles", and in metric 22,000 × 1609.34 / 2,200,000 gives "16.09
                // Kilometers", which is the mile figure times 1.60934. With no current user, the
                // distance view is left unset.
                DecimalFormat df = new DecimalFormat("#0.00");

                if (profile.getMetric() == true) {

                    totalMiles.setText(df.format((steps * 1609.34F) / 2200000F) + " Kilometers");

                } else {

                    totalMiles.setText(df.format((steps) / 2200F) + " Miles");
                }
            }

            int op = this.response.getOperation();

            // A known scan operation replaces the boost message.
            switch(op){

                // Operation values other than 1, 2 and 3 match no case and there is no default, so
                // the boost message stays.
                case 1:
                    msg = "Congratulations, your scan was successful";
                    break;

                case 2:
                    msg = "Only one code scan be granted at a time, try again later";
                    break;
                case 3:
                    msg = "You have reached the max scans for this code today";
                    break;

            }

            congratulations.setText(msg);

            // The plural s is added only for counts above 1, so 1 gives "1 ticket" and 3 gives "3
            // tickets".
            tickets.setText(this.response.getTickets() + " ticket" + (this.response.getTickets() > 1 ? "s": ""));

            // The goal test is strict: exactly 76,000 steps takes the else branch with 0
            // remaining, and 70,000 steps passes 6,000 to the formatter.
            if (steps > 76000) {

                exceeded.setText("You exceeded the Walking Challenge goal of 76K steps! Thank you");

            } else {

                exceeded.setText("Only " + Formatters.stepsFormatter().format(76000 - steps) + " away from the Walking Challenge goal of 76K steps.");
            }
        }

        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing goes through the activity's back handling rather than finishing the
                // activity directly.
                getActivity().onBackPressed();
            }
        });
        return root;
    }

    private void handleBranding(View root) {
        FragmentActivity activity = getActivity();
        // Returns early when there is no activity, which leaves the giveaway section visible.
        if (activity == null) return;

        if (!new ThemeService(activity).getCurrentTheme().showGiveAwayEntries()) {
            root.findViewById(R.id.giveAwayEntries).setVisibility(View.GONE);
        }
    }
}
