/*
 * Shows one cartable request and lets the user approve, deny, execute or cancel it. The Cartable
 * passed in through the arguments is parsed into a CartableBean, which fills the detail views, the
 * creator and executor markers and a signatory timeline. Each action button records its action
 * name, then collects a note in a dialog, then asks AuthenticationManager for authentication with
 * a request code. onAuthenticationComplete uses that code to send the matching CartableService
 * call. A successful reply goes to refreshCartable, which writes the reply back into the stored
 * Cartable, redraws the screen and tells the listener.
 */
package com.lannedor.mbank.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.TimelineAdapter;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.Cartable;
import com.lannedor.mbank.enums.Action;
import com.lannedor.mbank.enums.CartableStatus;
import com.lannedor.mbank.enums.Role;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.CartableApproveRequest;
import com.lannedor.mbank.network.request.CartableCancelRequest;
import com.lannedor.mbank.network.request.CartableExecuteRequest;
import com.lannedor.mbank.network.response.CartableBean;
import com.lannedor.mbank.network.response.CartableUserBean;
import com.lannedor.mbank.network.service.CartableService;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.view.TimelineItemView;
import com.lannedor.mbank.view.dialogs.CartableConfirmationWithNoteDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CartableDetailsFragment extends AppPageFragment implements AuthenticationListener {

    /**
     * Bundle key under which getInstance stores the Cartable and onViewCreated reads it back.
     */
    private static final String EXTRA_CARTABLE = "Cartable";

    /**
     * These values are stored in action; APPROVE and DENY are also sent to the server as the
     * action of the approve request.
     */
    public final static String ACTION_APPROVE = "APPROVE";
    public final static String ACTION_DENY = "DENY";
    public final static String ACTION_CANCEL = "CANCEL";
    public final static String ACTION_EXECUTE = "EXECUTE";

    private RecyclerView recycleView;
    private TimelineItemView requestTimeMarker;
    private TextView requestDateTV;
    private TextView requesterNoteTV;
    private TextView requesterNameTV;
    private TimelineItemView executeTimeMarker;
    private TextView executeDateTV;
    private TextView executorNameTV;
    private TextView executorNoteTV;
    private TextView sourceAccountNoteTV;
    private TextView sourceAccountTV;
    private TextView destinationAccountNoteTV;
    private TextView destinationAccountTV;
    private TextView stateTV;
    private TextView reqNoTV;
    private TextView amountTV;
    private TextView expireDateTV;
    private TextView approveTV;
    private View denyView;
    private View cancelView;
    private View actionsLayout;

    /**
     * Marker drawables are static, so every instance shares them; getDrawable loads all four as
     * soon as any one is null.
     */
    private static Drawable doneD;
    private static Drawable currentD;
    private static Drawable futureD;
    private static Drawable rejectedD;
    /**
     * Holds every user whose role is neither creator nor executor; loadData rebuilds it and
     * TimelineAdapter receives this same list.
     */
    private List<CartableUserBean> signatories = new ArrayList<>();

    private Cartable item;
    private Listener listener;
    /**
     * Keeps the dialog note while authentication runs, so that onAuthenticationComplete can pass
     * it to the request.
     */
    private String note;

    /**
     * Set by the click handlers before the dialog opens; signOrDenyCartableRequest and its success
     * message read it later.
     */
    private String action;
    /**
     * Parsed from item's extra data on every loadData; the request methods take the cartable id
     * from here.
     */
    private CartableBean cartableBean;


    /**
     * Static accessor that the anonymous success callback uses to read the current action.
     */
    public static String getFragmentAction(CartableDetailsFragment fragment) {
        return fragment.action;
    }

    /**
     * Request code 1159 is routed by onAuthenticationComplete to executeCartableRequest.
     */
    private void authenticateAndExecute(String note){
        this.note = note;
        AuthenticationManager.getInstance().generalAuthentication(this, 1159);
    }

    private void authenticateAndApprove(String note){
        this.note = note;
        AuthenticationManager.getInstance().generalAuthentication(this, 1157);
    }

    /**
     * The approve button does two jobs: if the cartable is executable and not approvable it starts
     * an execute, otherwise an approve.
     */
    private void onApproveClicked(View view) {
        if (!cartableBean.getCartableDetailBean().getApprovable() && cartableBean.getCartableDetailBean().getExecutable()){
            action = CartableDetailsFragment.ACTION_EXECUTE;
            new CartableConfirmationWithNoteDialog(getActivity(), R.layout.confirm_with_note_dialog, true, action, note -> authenticateAndExecute(note)).show();
        } else {
            action = CartableDetailsFragment.ACTION_APPROVE;
            new CartableConfirmationWithNoteDialog(getActivity(), R.layout.confirm_with_note_dialog, true, CartableDetailsFragment.ACTION_APPROVE, note -> authenticateAndApprove(note)).show();
        }
    }

    /**
     * Deny uses the same code as approve (1157). signOrDenyCartableRequest tells them apart by the
     * action field, so onDenyClicked must set action to DENY before this runs.
     */
    private void authenticateAndDeny(String note) {
        this.note = note;
        AuthenticationManager.getInstance().generalAuthentication(this, 1157);
    }

    private void onDenyClicked(View view) {
        action = CartableDetailsFragment.ACTION_DENY;
        new CartableConfirmationWithNoteDialog(getActivity(), R.layout.confirm_with_note_dialog, true, CartableDetailsFragment.ACTION_DENY, note -> authenticateAndDeny(note)).show();
    }

    /**
     * Code 1158 is routed to cancelCartableRequest.
     */
    private void authenticateAndCancel(String note) {
        this.note = note;
        AuthenticationManager.getInstance().generalAuthentication(this, 1158);
    }

    private void onCancelClicked(View view) {
        action = CartableDetailsFragment.ACTION_CANCEL;
        new CartableConfirmationWithNoteDialog(getActivity(), R.layout.confirm_with_note_dialog, true, CartableDetailsFragment.ACTION_CANCEL, note -> authenticateAndCancel(note)).show();
    }

    /**
     * The builder comes from the authentication result. Only the success path is handled here: it
     * shows a snack and reloads the screen from the returned bean.
     */
    private void cancelCartableRequest(final BaseRequest.Builder builder , String note) {
        startProgress();
        CartableCancelRequest request = new CartableCancelRequest.Builder(builder).cartableId(cartableBean.getCartableId()).note(note).build();
        ServiceGenerator.getInstance().
                createService(CartableService.class).cancelCartable(request)
                .enqueue(new AppCallback<CartableBean>(getBaseActivity(), "cancel_cartable") {
                    @Override
                    public void onRequestSuccess(Call<CartableBean> call, Response<CartableBean> response) {
                        SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.INFO, getString(R.string.cartable_canceled_successfully));
                        refreshCartable(response.body());
                    }
                });
    }

    /**
     * Builds the execute request from the authenticated builder, the current cartable id and the
     * note; on success it refreshes the same way as cancel.
     */
    private void executeCartableRequest(final BaseRequest.Builder builder , String note) {
        startProgress();
        CartableExecuteRequest.Builder cartableApproveRequestBuilder = new CartableExecuteRequest.Builder(builder);
        cartableApproveRequestBuilder.cartableId(cartableBean.getCartableId()).note(note);
        CartableExecuteRequest request = cartableApproveRequestBuilder.build();
        ServiceGenerator.getInstance().
                createService(CartableService.class).executeCartable(request)
                .enqueue(new AppCallback<CartableBean>(getBaseActivity(), "execute_Cartable") {
                    @Override
                    public void onRequestSuccess(Call<CartableBean> call, Response<CartableBean> response) {

                        SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.INFO, getString(R.string.cartable_executed_successfully));
                        refreshCartable(response.body());
                    }
                });
    }

    /**
     * Returns null when lastAction matches no Action, "---" for NO_ACTION, and otherwise a string
     * built from the action name and its date in long date-time form.
     */
    public static String getActionDateComposition(CartableUserBean user) {
        Action action = Action.getByValue(user.getLastAction());
        if (action != null) {
            return action == Action.NO_ACTION ? "---" : MBankApplication.appContext.getString(R.string.cartable_action_parameter_date_parameter, action.toString(), TimeUtil.getFormattedTime(user.getLastActionDate(), TimeShowType.LONG_DATE_TIME));
        } else
            return null;
    }

    /**
     * Done marker for CREATE, APPROVE or EXECUTE; rejected marker for DENY or CANCEL. Any other
     * action gets the current marker when the cartable is APPROVED or the user is an APPROVER, and
     * the future marker otherwise. For example, an approver who has not acted on a pending
     * cartable gets current, while an executor who has not acted on it gets future.
     */
    public static Drawable getDrawable(CartableUserBean cartableUserBean, CartableStatus cartableStatus) {

        if (futureD == null || currentD == null || doneD == null || rejectedD == null) {
            futureD = ContextCompat.getDrawable(MBankApplication.appContext, R.drawable.ic_marker_future);
            currentD = ContextCompat.getDrawable(MBankApplication.appContext, R.drawable.ic_marker_current);
            doneD = ContextCompat.getDrawable(MBankApplication.appContext, R.drawable.ic_marker_done);
            rejectedD = ContextCompat.getDrawable(MBankApplication.appContext, R.drawable.ic_marker_rejected);
        }
        Action action = Action.getByValue(cartableUserBean.getLastAction());
        if ((action == Action.CREATE) || (action == Action.APPROVE) || (action == Action.EXECUTE))
            return doneD;
        else if ((action == Action.DENY) || (action == Action.CANCEL))
            return rejectedD;
        else {
            if (cartableStatus == CartableStatus.APPROVED || Role.getByValue(cartableUserBean.getRole()) == Role.APPROVER)
                return currentD;
            else
                return futureD;
        }
    }

    /**
     * onViewCreated reads the Cartable from the arguments, so the fragment has to be built through
     * this factory.
     */
    public static CartableDetailsFragment getInstance(Cartable cartable) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_CARTABLE, cartable);
        CartableDetailsFragment fragment = new CartableDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs on first display and again after every server refresh. It re-parses item each time, so
     * the views always match item's current extra data.
     */
    private void loadData() {
        Gson gson = new Gson();
        cartableBean = gson.fromJson(item.getExtraData(), CartableBean.class);

        reqNoTV.setText(String.format("%s %s", getString(R.string.request_detail), item.getCartableId()));
        stateTV.setText(item.getStatus().toString());
        amountTV.setText(String.format("%s: %s", getString(R.string.amount), StringUtil.getFormatAmount(item.getAmount())));
        expireDateTV.setText(String.format("%s %s", getString(R.string.expire_date), TimeUtil.getFormattedTime(cartableBean.getExpirationDate(), TimeShowType.LONG_DATE_TIME)));
        sourceAccountTV.setText(cartableBean.getSourceDeposit());
        if (cartableBean.getDescription() != null) {
            sourceAccountNoteTV.setText(String.format("%s: %s", getString(R.string.note), cartableBean.getDescription()));
            sourceAccountNoteTV.setVisibility(View.VISIBLE);
        } else
            sourceAccountNoteTV.setVisibility(View.GONE);

        // Assumes the detail bean and its service detail are present in the parsed data.
        destinationAccountTV.setText(cartableBean.getCartableDetailBean().getServiceDetailBean().getDestinationDeposit());
        if (cartableBean.getCartableDetailBean().getServiceDetailBean().getDestinationComment() != null) {
            destinationAccountNoteTV.setText(String.format("%s: %s", getString(R.string.cartable_note_for_destination), cartableBean.getCartableDetailBean().getServiceDetailBean().getDestinationComment()));
            destinationAccountNoteTV.setVisibility(View.VISIBLE);
        } else
            destinationAccountNoteTV.setVisibility(View.GONE);


        // Splits the users by role, ignoring case. If two users share the creator or executor
        // role, the later one in the list wins.
        CartableUserBean creator = null, executor = null;
        signatories.clear();
        for (CartableUserBean cartableUserBean : cartableBean.getCartableDetailBean().getCartablUserBeen()) {
            if (cartableUserBean.getRole().equalsIgnoreCase(Role.CREATOR.getVal())) {
                creator = cartableUserBean;
            } else if (cartableUserBean.getRole().equalsIgnoreCase(Role.EXECUTOR.getVal())) {
                executor = cartableUserBean;
            } else {
                signatories.add(cartableUserBean);
            }
        }

        if (creator != null) {
            requesterNameTV.setText(creator.getName());
            requestDateTV.setText(getActionDateComposition(creator));
            if (creator.getLastActionNote() != null) {
                requesterNoteTV.setText(creator.getLastActionNote());
                requesterNoteTV.setVisibility(View.VISIBLE);
            } else
                requesterNoteTV.setVisibility(View.GONE);
            requestTimeMarker.setMarker(getDrawable(creator, item.getStatus()));
        }

        if (executor != null) {
            executorNameTV.setText(executor.getName());
            executeDateTV.setText(getActionDateComposition(executor));
            if (executor.getLastActionNote() != null) {
                executorNoteTV.setText(executor.getLastActionNote());
                executorNoteTV.setVisibility(View.VISIBLE);
            } else
                executorNoteTV.setVisibility(View.GONE);
            executeTimeMarker.setMarker(getDrawable(executor, item.getStatus()));
        }

        // If approvable, the approve text and the deny view are shown; otherwise, if executable,
        // the button reads "execute again" when the bean's status is UNSUCCESSFUL and "execute"
        // otherwise. Cancel is decided on its own. The actions row is shown when any of these
        // apply: for example, executable plus cancellable shows all three controls.
        boolean actionIsShown = cartableBean.getCartableDetailBean().getApprovable();
        if (actionIsShown) {
            approveTV.setText(R.string.cartable_approve);
            approveTV.setVisibility(View.VISIBLE);
            denyView.setVisibility(View.VISIBLE);
        } else if (cartableBean.getCartableDetailBean().getExecutable()) {
            actionIsShown = true;
            approveTV.setText(cartableBean.getStatus() == CartableStatus.UNSUCCESSFUL ?
                    R.string.cartable_execute_again : R.string.cartable_execute);
            approveTV.setVisibility(View.VISIBLE);
            denyView.setVisibility(View.VISIBLE);
        }
        else {
            approveTV.setVisibility(View.GONE);
            denyView.setVisibility(View.GONE);
        }

        if (cartableBean.getCartableDetailBean().getCancellable()) {
            actionIsShown = true;
            cancelView.setVisibility(View.VISIBLE);
        } else
            cancelView.setVisibility(View.GONE);

        actionsLayout.setVisibility(actionIsShown ? View.VISIBLE : View.GONE);
    }



    /**
     * Sends the current action (APPROVE or DENY) together with the cartable id and the note to the
     * single approve endpoint.
     */
    private void signOrDenyCartableRequest(final BaseRequest.Builder builder , String note) {
        startProgress();
        CartableApproveRequest.Builder cartableApproveRequestBuilder = new CartableApproveRequest.Builder(builder);
        cartableApproveRequestBuilder.action(action).cartableId(cartableBean.getCartableId()).note(note);
        CartableApproveRequest request = cartableApproveRequestBuilder.build();
        ServiceGenerator.getInstance().
                createService(CartableService.class).approveCartable(request)
                .enqueue(new AppCallback<CartableBean>(getBaseActivity(), "approve_cartable", true) {
                    @Override
                    public void onRequestSuccess(Call<CartableBean> call, Response<CartableBean> response) {

                        // The success message depends on the stored action: APPROVE gives the
                        // approved text, anything else gives the denied text.
                        SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.INFO,
                                ACTION_APPROVE.equals(getFragmentAction(CartableDetailsFragment.this)) ?
                                        getString(R.string.cartable_approved_successfully) : getString(R.string.cartable_denied_successfully) );
                        refreshCartable(response.body());
                    }
                });
    }

    /**
     * Builds a new adapter on each call, so changes in signatories and in item's status show up.
     */
    public void refreshTimeline() {
        TimelineAdapter timelineAdapter = new TimelineAdapter(signatories, item.getStatus(), context);
        recycleView.setAdapter(timelineAdapter);
    }

    /**
     * Turns off item animations and nested scrolling. onViewCreated calls this after loadData, so
     * signatories are already filled when the first adapter is built.
     */
    @Override
    public void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recycleView.setLayoutManager(manager);
        recycleView.setItemAnimator(null);
        recycleView.setNestedScrollingEnabled(false);
        refreshTimeline();
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.cartable);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public void bindViews() {
        recycleView = findViewById(com.lannedor.mbank.bankette.R.id.recyclerView);
        requestTimeMarker = findViewById(R.id.requestTimeMarker);
        requestDateTV = findViewById(R.id.request_date_text_view);
        requesterNoteTV = findViewById(R.id.requester_cancel_note_text_view);
        requesterNameTV = findViewById(R.id.requester_name_text_view);
        executeTimeMarker = findViewById(R.id.executeTimeMarker);
        executeDateTV = findViewById(R.id.execute_date_text_view);
        executorNameTV = findViewById(R.id.executor_name_text_view);
        executorNoteTV = findViewById(R.id.execute_note_text_view);
        sourceAccountNoteTV = findViewById(R.id.source_note_text_view);
        sourceAccountTV = findViewById(R.id.source_account_text_view);
        destinationAccountNoteTV = findViewById(R.id.destination_note_text_view);
        destinationAccountTV = findViewById(R.id.destination_account_text_view);
        stateTV = findViewById(R.id.state_text_view);
        reqNoTV = findViewById(R.id.cartable_number_text_view);
        amountTV = findViewById(R.id.amount_text_view);
        expireDateTV = findViewById(R.id.expire_date_text_view);
        approveTV = findViewById(R.id.approve_cartable_action);
        denyView = findViewById(R.id.deny_cartable_action);
        cancelView = findViewById(R.id.cancel_cartable_action);
        actionsLayout = findViewById(R.id.actions_layout);

        requestTimeMarker.setStartLine(0,1);
        executeTimeMarker.setEndLine(0 ,2);
    }

    /**
     * Method references send each tap to its handler, which sets action before opening the dialog.
     */
    @Override
    public void setClickListeners() {
        super.setClickListeners();
        approveTV.setOnClickListener(this::onApproveClicked);
        denyView.setOnClickListener(this::onDenyClicked);
        cancelView.setOnClickListener(this::onCancelClicked);
    }

    /**
     * Request codes other than these three are ignored. The note comes from the field set just
     * before authentication started.
     */
    @Override
    public void onAuthenticationComplete(int requestCode, BaseRequest.Builder builder, long sessionId) {
        switch (requestCode) {
            case 1157:
                signOrDenyCartableRequest(builder, note);
                break;
            case 1158:
                cancelCartableRequest(builder, note);
                break;
            case 1159:
                executeCartableRequest(builder, note);
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cartable_detail, parent, false);
    }

    @Override
    public void onRegisterNotComplete(int requestCode, long sessionId) {
        SnackUtil.makeRegisterNotCompleteSnackBar(this);
    }

    @Override
    public void onCardInformationNotComplete(int requestCode, long sessionId) {
        return;
    }

    @Override
    public int getFragmentID() {
        return 1036;
    }

    /**
     * item must be read before loadData, and loadData must run before setupRecyclerView so that
     * the timeline gets the parsed signatories.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        item = (Cartable) getArguments().get(EXTRA_CARTABLE);
        loadData();
        setupRecyclerView();
    }

    /**
     * Copies the reply's id, amount, source comment and status into item. It also stores the whole
     * reply as JSON in extra data, so loadData parses the new state. It saves item, redraws, then
     * calls the listener if one is set.
     */
    public void refreshCartable(CartableBean cartableBean) {
        item.setCartableId(cartableBean.getCartableId());
        item.setAmount(cartableBean.getAmount());
        item.setSourceDescription(cartableBean.getSourceComment());
        item.setStatus(cartableBean.getStatus());
        Gson gson = new Gson();
        item.setExtraData(gson.toJson(cartableBean));
        item.save();
        loadData();
        refreshTimeline();
        if (listener != null)
            listener.onRefresh();
    }

    /**
     * Optional; refreshCartable checks for null before calling it.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener{
        void onRefresh();
    }
}
