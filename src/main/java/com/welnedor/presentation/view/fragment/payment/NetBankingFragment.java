/*
 * Lets the user choose a bank for net-banking payment, either from four fixed preferred-bank
 * shortcuts or from a list backed by NetBankingAdapter, and then passes that choice to the owning
 * PaymentFragment. The selection is held in two places: which shortcut image is hidden with its
 * radio button checked, and the adapter's selected index. prefferedBankClick keeps these two in
 * step and sets isEnabled. bottomButtonClicked reads that state back, builds a PaymentOptionDTO
 * and starts payment through PaymentFragment. Because of this, setPaymentFragment has to run
 * before the pay button is tapped.
 */
package com.welnedor.presentation.view.fragment.payment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentMethods;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.presentation.view.adapter.payment.NetBankingAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.widget.WelneDorButtonDrawable;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NetBankingFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = NetBankingFragment.class.getName();
    private RecyclerView netBankingList;
    private WelneDorButtonDrawable bottomButton;
    private NetBankingAdapter netBankingAdapter;
    private PaymentFragment paymentFragment;
    private TextView btnClose;
    /**
     * Shortcut images. An image set to GONE marks that bank as the current choice, and
     * bottomButtonClicked reads this visibility back to decide which bank to pay with.
     */
    private ImageView iciciClick, sbiClick, hdfcClick, axisClick;
    /**
     * Radio buttons that only show which shortcut is selected. No code in this class reads their
     * checked state.
     */
    private RadioButton iciciSelect, sbiSelect, hdfcSelect, axisSelect;

    /**
     * Becomes true on the first bank choice and is never set back to false in this class. Until
     * then, the pay button only shows the select-your-bank toast.
     */
    private boolean isEnabled = false;
    /**
     * Reloaded from shared state on every pay tap. It is indexed by the adapter's selected
     * position.
     */
    private ArrayList<PaymentMethodOptionDTO> netBankNames;

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Puts a key listener on the root view. The view has to be focusable and focused, otherwise it
     * never receives key events. On back key-down, and only while this fragment is the activity's
     * current fragment, the parent is told to reset its data. The listener always returns false,
     * so the back event still goes on to normal handling.
     */
    private void initBackPressListener() {
        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (mParentActivity.getCurrentFragment() != null && mParentActivity.getCurrentFragment() instanceof NetBankingFragment) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (paymentFragment != null) {
                                    paymentFragment.resetDataOnBackPress();

                                }
                                return false;
                            }
                        }
                    }
                    return false;
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            // Reinstalls the key listener before asking the activity to perform its own back
            // navigation.
            initBackPressListener();
            mParentActivity.onBackPressed();
        }

        else if (v.getId() == R.id.bottombutton) {
            bottomButtonClicked();
        }
        else if (v.getId() == R.id.iciciClick) {
            prefferedBankClick(R.id.iciciClick, "ICICI Bank");
        }
        else if (v.getId() == R.id.sbiClick) {
            prefferedBankClick(R.id.sbiClick, "SBI Bank");
        }
        else if (v.getId() == R.id.hdfcClick) {
            prefferedBankClick(R.id.hdfcClick, "HDFC Bank");
        }
        else if (v.getId() == R.id.axisClick) {
            prefferedBankClick(R.id.axisClick, "AXIS Bank");
        }
    }

    /**
     * Adapter callback. selectedIndex is a list position, and prefferedBankClick hands it to the
     * adapter as the selected row.
     */
    public final NetBankingAdapter.OnBankItemClickListener onBankItemClickListener = new NetBankingAdapter.OnBankItemClickListener() {
        @Override
        public void onBankItemClicked(int selectedIndex, String vendorName) {
            isEnabled = true;
            prefferedBankClick(selectedIndex, vendorName);
        }
    };

    /**
     * Single entry point for both shortcut taps and list taps. It first makes all four shortcuts
     * visible and unchecked, so at most one shortcut is hidden at any time. For example, tap a
     * shortcut and then list row 3: the reset brings the shortcut image back and the adapter gets
     * 3, so bottomButtonClicked falls through to the adapter branch.
     */
    private void prefferedBankClick(int viewId, String vendorName){
        iciciClick.setVisibility(View.VISIBLE);
        sbiClick.setVisibility(View.VISIBLE);
        axisClick.setVisibility(View.VISIBLE);
        hdfcClick.setVisibility(View.VISIBLE);
        iciciSelect.setChecked(false);
        sbiSelect.setChecked(false);
        hdfcSelect.setChecked(false);
        axisSelect.setChecked(false);
        if (viewId == R.id.iciciClick){
            isEnabled = true;
            iciciClick.setVisibility(View.GONE);
            iciciSelect.setChecked(true);
            netBankingAdapter.setSelectedItem(999);
        }
        else if (viewId == R.id.sbiClick){
            isEnabled = true;
            netBankingAdapter.setSelectedItem(999);
            sbiClick.setVisibility(View.GONE);
            sbiSelect.setChecked(true);
        }
        else if (viewId == R.id.hdfcClick){
            isEnabled = true;
            netBankingAdapter.setSelectedItem(999);
            hdfcClick.setVisibility(View.GONE);
            hdfcSelect.setChecked(true);
        }
        else if (viewId == R.id.axisClick){
            isEnabled = true;
            netBankingAdapter.setSelectedItem(999);
            axisClick.setVisibility(View.GONE);
            axisSelect.setChecked(true);
        }
        else {
            netBankingAdapter.setSelectedItem(viewId);
        }

        // Passes the chosen vendor name to the parent on every selection, but only if a parent has
        // been set.
        if (paymentFragment !=null) {
            paymentFragment.cleverPaymentVendorSelected(vendorName);
        }
    }

    /**
     * Applies the orange gradient drawable to the pay button. It is called once, from
     * onCreateView.
     */
    private void viewUpdateOnExp() {
        bottomButton.setVariant(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.rectangle_gradient_orange_button_theme));
    }

    @Override
    public void bottomButtonClicked() {
        // Reads the net-banking options from shared state. This relies on the map holding a
        // NETBANKING entry.
        LinkedHashMap<PaymentGroup, PaymentMethods> paymentMethods = AppUtility.getSharedState().getPaymentMethodsHashMap();
        PaymentGroup paymentGroup = PaymentGroup.NETBANKING;
        PaymentMethods paymentMethodNetBanking = paymentMethods.get(paymentGroup);
        netBankNames = paymentMethodNetBanking.getPaymentOptions();

        if (isEnabled){
            String bankCode = "";
            String bankName = "";
            // The order of checks matters. Hidden shortcuts are tested before the adapter, and
            // because only one shortcut can be hidden, only one branch matches.
            if (iciciClick.getVisibility() == View.GONE){
                bankName = "ICICI Bank";
                bankCode = "NB_ICICI";
            }
            else if (sbiClick.getVisibility() == View.GONE){
                bankName = "SBI Bank";
                bankCode = "NB_SBI";
            }
            else if (hdfcClick.getVisibility() == View.GONE){
                bankName = "HDFC Bank";
                bankCode = "NB_HDFC";
            }
            else if (axisClick.getVisibility() == View.GONE){
                bankName = "AXIS Bank";
                bankCode = "NB_AXIS";
            }
            else if (netBankingAdapter.getSelectedItem() == -1){
                Toast.makeText(mParentActivity, FMApplication.getContext().getResources().getString(R.string.please_select_your_bank), Toast.LENGTH_LONG).show();
                return;
            }
            else {
                // The adapter position indexes netBankNames directly, so the adapter rows have to
                // be in the same order as the payment options list.
                bankName = netBankNames.get(netBankingAdapter.getSelectedItem()).getName();
                bankCode = netBankNames.get(netBankingAdapter.getSelectedItem()).getCode();
            }
            // Creates a new DTO that carries only the code and name, rather than reusing the
            // option object from the list.
            PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
            PaymentMethodOptionDTO paymentMethod = new PaymentMethodOptionDTO();
            paymentMethod.setCode(bankCode);
            paymentMethod.setName(bankName);
            paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethod);
            // The current option and group are set on the parent before startPayment runs, and the
            // initiation event is reported after it.
            paymentFragment.setCurrentPaymentOptionDTO(paymentOptionDTO);

            paymentFragment.setCurrentSelection(paymentGroup);
            paymentFragment.startPayment(paymentOptionDTO, paymentGroup.toString(), paymentGroup);

            paymentFragment.cleverPaymentInitiated(paymentGroup, paymentOptionDTO);
        }
        else {
            Toast.makeText(mParentActivity, FMApplication.getContext().getResources().getString(R.string.please_select_your_bank), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, binds every view, and sends all button and shortcut taps to this
        // fragment's onClick.
        View inflate = inflater.inflate(R.layout.fragment_payment_netbanking, container, false);
        netBankingList = (RecyclerView) inflate.findViewById(R.id.bank_list);
        bottomButton = (WelneDorButtonDrawable) inflate.findViewById(R.id.bottombutton);
        btnClose = (TextView)inflate.findViewById(R.id.btn_close);
        iciciClick = (ImageView)inflate.findViewById(R.id.iciciClick);
        sbiClick  = (ImageView)inflate.findViewById(R.id.sbiClick);
        hdfcClick  = (ImageView)inflate.findViewById(R.id.hdfcClick);
        axisClick  = (ImageView)inflate.findViewById(R.id.axisClick);
        iciciSelect = (RadioButton)inflate.findViewById(R.id.btn_selected_icic);
        sbiSelect = (RadioButton)inflate.findViewById(R.id.btn_selected_sbi);
        hdfcSelect = (RadioButton)inflate.findViewById(R.id.btn_selected_hdfc);
        axisSelect = (RadioButton)inflate.findViewById(R.id.btn_selected_axis);
        btnClose.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
        iciciClick.setOnClickListener(this);
        sbiClick.setOnClickListener(this);
        hdfcClick.setOnClickListener(this);
        axisClick.setOnClickListener(this);
        netBankingList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Turns off nested scrolling so the bank list scrolls together with its parent container.
        netBankingList.setNestedScrollingEnabled(false);
        netBankingAdapter = new NetBankingAdapter(mParentActivity, onBankItemClickListener);
        netBankingList.setAdapter(netBankingAdapter);
        viewUpdateOnExp();

        // Records a screen-name event each time the view is created.
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(mParentActivity, FMApplication.getContext().getResources().getString(R.string.clever_banks_screen));

        return inflate;
    }

    /**
     * Has to be called before the pay button is used, because bottomButtonClicked calls
     * paymentFragment directly.
     */
    public void setPaymentFragment(PaymentFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reinstalls the back-key listener on every resume so the root view gets focus again.
        initBackPressListener();
    }
}
