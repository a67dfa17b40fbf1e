/*
 * Shows the user's favourite products as a vertical list and lets them delete several at once.
 * onCreateView binds the views and calls fetchFavourites. A successful fetch stores the products
 * and calls initView, which builds a new adapter or shows the empty text. A long press, reported
 * through FavouritesLongClickListener, turns on delete mode and shows the delete control. Tapping
 * that control sends the adapter's checked IDs to deleteFavourites, which refetches on success or
 * failure, so the list shown always comes from a fresh server response.
 */
package com.welnedor.presentation.view.fragment.navbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.request.FavouritesRequestDTO;
import com.welnedor.data.models.response.FavouriteResponseDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.FavouritesLongClickListener;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.user.FavouritesAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;

import java.util.ArrayList;

public class NavBarFavouritesFragment extends BaseFragment implements View.OnClickListener, FavouritesLongClickListener {

    public static final String TAG = NavBarFavouritesFragment.class.getCanonicalName();
    private TextView tvFavEmpty, tvDelete;
    private RecyclerView rvFavourites;
    private ArrayList<ProductDTO> favouritesList;
    /**
     * True while delete mode is on; it decides whether the hamburger icon leaves delete mode or
     * toggles the nav bar.
     */
    private boolean isDeleteVisible = false;
    private FavouritesAdapter favouritesAdapter;

    public static final String TAG_ScreenName = "Favourites";

    /**
     * Runs the delete request for the ticked products, then reloads the list whatever the outcome.
     */
    private void deleteFavourites() {
        mParentActivity.showProgressBar();
        // Cleared before the request so that the initView run after the refetch hides the delete
        // control.
        isDeleteVisible = false;
        FavouritesRequestDTO favouritesRequestDTO = new FavouritesRequestDTO();
        favouritesRequestDTO.setProductIds(favouritesAdapter.getCheckedList());
        AppUtility.getBeanFactory().getUserManager().deleteFavourites(favouritesRequestDTO, new CallBack() {
            @Override
            public void onSuccess(Object responseData) {
                mParentActivity.hideProgressBar();
                // Reloads instead of removing rows locally, so the list matches what the server
                // kept.
                fetchFavourites();
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                mParentActivity.hideProgressBar();
                fetchFavourites();
            }
        });
    }

    /**
     * Fetches the favourites; on success initView rebuilds the screen, and on failure the current
     * views stay as they are.
     */
    private void fetchFavourites() {
        mParentActivity.showProgressBar();
        AppUtility.getBeanFactory().getUserManager().fetchFavourites(new CallBack() {
            @Override
            public void onSuccess(Object responseData) {
                FavouriteResponseDTO favouritesResponseDTO = (FavouriteResponseDTO) responseData;
                favouritesList = favouritesResponseDTO.getProducts();
                initView();
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                mParentActivity.hideProgressBar();
            }
        });
    }

    /**
     * Rebuilds the list from favouritesList. A new adapter is created on each call, so any ticked
     * items from before are dropped.
     */
    private void initView() {
        if (favouritesList.size() > 0) {
            tvFavEmpty.setVisibility(View.GONE);
            rvFavourites.setVisibility(View.VISIBLE);
            rvFavourites.setLayoutManager(new LinearLayoutManager(mParentActivity));
            favouritesAdapter = new FavouritesAdapter(favouritesList, this,mParentActivity);
            rvFavourites.setAdapter(favouritesAdapter);
            mParentActivity.hideProgressBar();
            // Keeps the delete control in step with the mode flag, which a long press may have set
            // while the request was running.
            if (isDeleteVisible) tvDelete.setVisibility(View.VISIBLE);
            else tvDelete.setVisibility(View.GONE);
        } else {
            rvFavourites.setVisibility(View.GONE);
            tvFavEmpty.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.GONE);
        }
        // The screen-name analytics event is sent on every rebuild, including after each delete.
        setScreenNameAnalytics(TAG_ScreenName);
        mParentActivity.hideProgressBar();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_favourites_ham_icon) {
            // In delete mode the icon cancels the selection instead of opening the nav bar. It
            // clears the ticked IDs, hides the checkboxes and redraws the rows.
            if (isDeleteVisible) {
                favouritesAdapter.getCheckedList().clear();
                favouritesAdapter.setCheckVisible(false);
                favouritesAdapter.notifyDataSetChanged();
                isDeleteVisible = false;
                tvDelete.setVisibility(View.GONE);
            } else
                mParentActivity.toggleNavBar();
        } else if (v.getId() == R.id.tv_favourite_delete) {
            deleteFavourites();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourites, container, false);
        rvFavourites = view.findViewById(R.id.rv_favourite);
        tvDelete = view.findViewById(R.id.tv_favourite_delete);
        tvFavEmpty = view.findViewById(R.id.tv_favourite_empty);
        view.findViewById(R.id.tv_favourites_ham_icon).setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        // The list loads each time the view is created, not only once per fragment.
        fetchFavourites();

        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(), getResources().getString(R.string.clever_favourites));

        return view;
    }

    @Override
    public void onLongClick() {
        // Called by the adapter on a long press; it only reveals the delete control, and ticking
        // items is left to the adapter.
        isDeleteVisible = true;
        tvDelete.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mParentActivity is checked because onResume can run when no parent activity reference is
        // held.
        if(mParentActivity != null){
            mParentActivity.handleNavbarItems(TAG_ScreenName);
        }
    }
}
