/*
 * Shows the confirmation screen after a gift-card purchase. Both the continue button and the back
 * label return through the activity's onBackPressed. The continue button is always shown in its
 * selected state.
 */
package com.welnedor.presentation.view.fragment.navbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.welnedor.R;
import com.welnedor.domain.model.BackEnum;
import com.welnedor.presentation.view.fragment.BaseFragment;

public class PurchaseGiftCardSuccessFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = PurchaseGiftCardSuccessFragment.class.getName();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_gc_success, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.tv_purchase_gc_success_back).setOnClickListener(this);
        view.findViewById(R.id.btn_purchase_gc_success_continue).setOnClickListener(this);
        view.findViewById(R.id.btn_purchase_gc_success_continue).setSelected(true);
    }

    /**
     * Sets BackEnum.GIFT on the base fragment when this screen is opened from the native payment
     * flow. How that value is used is left to BaseFragment.
     */
    public  void calledFromNativePayment(){
        setBackEnum(BackEnum.GIFT);
    }

    @Override
    public void onClick(View v) {
       if (v.getId() == R.id.btn_purchase_gc_success_continue || v.getId()==R.id.tv_purchase_gc_success_back){
            mParentActivity.onBackPressed();
        }
    }
}
