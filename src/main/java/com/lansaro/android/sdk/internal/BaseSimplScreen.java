/*
 * Hosts the approval flow in a fragment activity. onCreate reads the transaction, merchant id,
 * first-transaction flag and params from the launching intent into private fields.
 * showWebViewFragment then builds a SimplTransactionWebViewFragment from those fields and places
 * it in the layout container. Each step is handed to AsyncRunner.run together with a second task
 * that finishes the activity. Permission results for request code 2003 go to the
 * PermissionResultListener, which must first be attached with setListener.
 */
package com.lansaro.android.sdk.internal;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lansaro.android.sdk.R;

import java.util.HashMap;

public class BaseSimplScreen extends FragmentActivity {

  private SimplTransaction transaction;
  private HashMap<String, String> params;
  private boolean firstTransaction;
  private String merchantId;
  private Fragment currentFragment;
  private PermissionResultListener listener;

  /**
   * Call this only after the fields are set, as onCreate does, because the fragment is built from
   * them here, before the deferred task runs.
   */
  public static void showWebViewFragment(final BaseSimplScreen screen) {
    final int containerId = R.id.__simpl_fragment_container;
    final SimplTransactionWebViewFragment fragment =
      SimplTransactionWebViewFragment.newInstance(screen.merchantId, screen.transaction,
        screen.params, screen.firstTransaction);
    final String tag = SimplTransactionWebViewFragment.TAG;
    AsyncRunner.run(new AsyncRunner.Task() {
      @Override
      public final Object call() {
        FragmentTransaction fragmentTransaction = screen.getSupportFragmentManager().beginTransaction();
        Fragment currentFragment = BaseSimplScreen.getCurrentFragment(screen);
        if (currentFragment != null) {
          fragmentTransaction.remove(fragment);
        }
        // The new fragment is recorded as current before the transaction is committed, so later
        // calls see it even while the commit is still pending.
        BaseSimplScreen.setCurrentFragment(screen, fragment);
        fragmentTransaction.replace(containerId, fragment, tag);
        // Unlike commit, this does not throw when the activity's state has already been saved, but
        // the change may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
        return null;
      }
    }, new AsyncRunner.Task() {
      @Override
      public final Object call() {
        screen.finish();
        return null;
      }
    });
  }

  /**
   * These static accessors give package code, such as AttachListenerTask and the anonymous tasks,
   * access to per-instance state; the screen passed in must not be null.
   */
  public static void setCurrentFragment(BaseSimplScreen baseSimplScreen, Fragment fragment) {
    baseSimplScreen.currentFragment = fragment;
  }

  public static void setListener(BaseSimplScreen baseSimplScreen,
                                 PermissionResultListener permissionResultListener) {
    baseSimplScreen.listener = permissionResultListener;
  }

  public static void setTransaction(BaseSimplScreen baseSimplScreen,
                                    SimplTransaction simplTransaction) {
    baseSimplScreen.transaction = simplTransaction;
  }

  public static void setMerchantId(BaseSimplScreen baseSimplScreen, String s) {
    baseSimplScreen.merchantId = s;
  }

  public static void setParams(BaseSimplScreen baseSimplScreen, HashMap hashMap) {
    baseSimplScreen.params = hashMap;
  }

  public static void setFirstTransaction(BaseSimplScreen baseSimplScreen,
                                         boolean firstTransaction) {
    baseSimplScreen.firstTransaction = firstTransaction;
  }

  public static Fragment getCurrentFragment(BaseSimplScreen baseSimplScreen) {
    return baseSimplScreen.currentFragment;
  }

  public static PermissionResultListener getListener(BaseSimplScreen baseSimplScreen) {
    return baseSimplScreen.listener;
  }

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AsyncRunner.run(new AsyncRunner.Task() {
      @Override
      public final Object call() {
        setContentView(R.layout.__activity_simpl);
        // The keys must match those put on the launching intent; a null result from getExtras()
        // would throw here.
        setTransaction(BaseSimplScreen.this, (SimplTransaction) getIntent().getExtras().getParcelable("transaction"));
        setMerchantId(BaseSimplScreen.this, getIntent().getExtras().getString("merchant_id"));
        setFirstTransaction(BaseSimplScreen.this, getIntent().getExtras().getBoolean("first_transaction"));
        setParams(BaseSimplScreen.this, (HashMap) getIntent().getSerializableExtra("params"));
        showWebViewFragment(BaseSimplScreen.this);
        return null;
      }
    }, new AsyncRunner.Task() {
      @Override
      public final Object call() {
        finish();
        return null;
      }
    });
  }

  @Override
  public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
      @NonNull final int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    AsyncRunner.run(new AsyncRunner.Task() {
      @Override
      public final Object call() {
        // Results for other request codes are ignored; a listener must already be attached via
        // setListener, because the result of getListener is used without a null check.
        if (requestCode == 2003 && grantResults.length > 0 && permissions.length > 0) {
          // Reads only the first entry, so a request for several permissions reports just one, and
          // an empty result array is ignored. A grant result of 0 means granted.
          getListener(BaseSimplScreen.this).onPermissionResult(grantResults[0] == 0, permissions[0]);
        }
        return null;
      }
    }, new AsyncRunner.Task() {
      @Override
      public final Object call() {
        finish();
        return null;
      }
    });
  }

  /**
   * Implemented by the web-view fragment, which AttachListenerTask installs to receive the outcome
   * of a permission request.
   */
  public interface PermissionResultListener {
    void onPermissionResult(boolean granted, String permission);
  }
}
