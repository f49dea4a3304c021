/*
 * Shows a full-screen dialog that lists the given points nearest first, with a search box that
 * filters the list and a close icon. getInstance stamps each point with its distance from the
 * current location and sorts the list before the dialog exists. onCreateDialog then builds the
 * window, and initViews wires a PointListAdapter over that list. Typing is debounced through a
 * Timer so the filter runs only once input pauses. Choosing a row dismisses the dialog and hands
 * the point to the IShowPointOnMap callback.
 */
package com.lannedor.map;

import airyk.FontHelper;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lannedor.map.adapter.PointListAdapter;
import com.lannedor.map.model.IAdapterResultPublish;
import com.lannedor.map.model.IPointSelected;
import com.lannedor.map.model.IShowPointOnMap;
import com.lannedor.map.model.Point;
import com.lannedor.map.util.IViewsDecorator;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NearByDialogFragment extends DialogFragment {
    private List<Point> points;
    private IViewsDecorator viewsDecorator;
    private PointListAdapter pointListAdapter;
    /**
     * Holds the pending debounce timer. Each keystroke cancels it and afterTextChanged replaces
     * it, so only the latest one can fire.
     */
    public Timer timer;
    private boolean closeBtnClicked = false;
    private IShowPointOnMap showPointOnMap;
    private ListView listView;

    /**
     * Distances must be set before sorting, because the sort uses Point's natural order. The sort
     * reorders the caller's own list in place. The collaborators are assigned to fields directly
     * on the new instance.
     */
    public static NearByDialogFragment getInstance(List<Point> points, IShowPointOnMap showPointOnMap, IViewsDecorator viewsDecorator, LatLng currentLocation) {
        NearByDialogFragment nearByDialogFragment = new NearByDialogFragment();
        nearByDialogFragment.points = points;
        nearByDialogFragment.showPointOnMap = showPointOnMap;
        nearByDialogFragment.viewsDecorator = viewsDecorator;
        for (Point p : points) {
            p.setDistanceFromCurrentLocation(currentLocation);
        }
        Collections.sort(points);

        return nearByDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A copy the system restores (after a rotation, say) has no points, decorator or callback,
        // so it closes instead of showing.
        if (points == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        // Inflated with no parent because the dialog window does not exist yet. The view is then
        // handed to setContentView.
        View root = getActivity().getLayoutInflater().inflate(R.layout.fragment_near_by_dialog, null, false);


        Dialog dialog = new Dialog(getActivity());
        // The title feature must be removed before setContentView, because requestWindowFeature
        // throws once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(root);

        initViews(root);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initViews(View root) {
        listView = root.findViewById(R.id.nearByDialogFragment_listView);
        pointListAdapter = new PointListAdapter(getActivity(), points, viewsDecorator, new IPointSelected() {
            @Override
            public void pointSelected(Point point) {
                // Dismisses first, then asks the map to show the chosen point.
                getDialog().dismiss();

                showPointOnMap.showPoint(point);
            }
        }, new IAdapterResultPublish() {
            @Override
            public void resultPublished(int resultCount) {
                // Hides the list when the filter matched nothing, and shows it again for any
                // non-empty result.
                if (resultCount == 0) {
                    listView.setVisibility(View.GONE);
                }else {
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });
        listView.setAdapter(pointListAdapter);

        EditText editText = root.findViewById(R.id.nearByDialogFragment_editText);
        FontHelper.getInstance(getActivity()).setTypeface(viewsDecorator.getSearchEditTextFont(), editText);
        FontHelper.getInstance(getActivity()).setTextColor(viewsDecorator.getSearchEditTextTextColor(), editText, false);
        FontHelper.getInstance(getActivity()).setTextColor(viewsDecorator.getSearchEditTextHintColor(), editText, true);
        editText.setHint(R.string.searchHint);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling here, before afterTextChanged schedules a new task, keeps fast typing
                // from queueing one filter per character.
                if (timer!=null)
                    timer.cancel();
            }

            @Override
            public void afterTextChanged(final Editable s) {
                timer = new Timer();
                // The task runs on the Timer's own thread, so the filter call is posted to the UI
                // thread. With the 200 ms delay, typing abc quickly filters once with abc rather
                // than three times.
                timer.schedule(new TimerTask() {

                    @Override
                    public synchronized void run() {
                        FragmentActivity activity = getActivity();
                        if (activity == null)
                            return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pointListAdapter.getFilter().filter(s.toString());
                            }
                        });

                    }

                }, 200 /*delay ms*/);
            }

        });
        root.findViewById(R.id.mapFragment_closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty box is cleared instead of closing the dialog. The empty text reaches
                // the filter through the watcher, and an empty term is contained in every tag, so
                // the full list comes back. Only a tap on an empty box dismisses the dialog.
                if (editText.getText() !=null && (!editText.getText().toString().equals(""))){
                    closeBtnClicked = true;

                    listView.setVisibility(View.VISIBLE);
                    editText.setText("");

                } else
                getDialog().dismiss();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the window to fill the screen. This is done here because the dialog's window
        // exists once the dialog is being shown.
        if (getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes(params);
        }
    }
}
