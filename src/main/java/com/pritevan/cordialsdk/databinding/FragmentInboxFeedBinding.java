/*
 * Binds the inbox feed fragment layout to typed fields. inflate creates the tree from
 * R.layout.fragment_inbox_feed and passes its root to bind. bind requires a RecyclerView
 * rv_inbox_messages and a TextView tv_empty_inbox under that root, and uses the root
 * SwipeRefreshLayout for both rootView and swipeRefreshLayout. A missing child ends bind with a
 * NullPointerException carrying that id's resource name.
 */
package com.pritevan.cordialsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritevan.cordialsdk.R;

public final class FragmentInboxFeedBinding implements ViewBinding {
  @NonNull
  public final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView rvInboxMessages;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvEmptyInbox;

  public FragmentInboxFeedBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView rvInboxMessages, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView tvEmptyInbox) {
    this.rootView = rootView;
    this.rvInboxMessages = rvInboxMessages;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvEmptyInbox = tvEmptyInbox;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInboxFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInboxFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the returned view as the layout root that bind casts, while a given
    // parent still shapes its layout params. Adding to the parent happens only on request below,
    // and then the parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_inbox_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInboxFeedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.rv_inbox_messages;
      RecyclerView rvInboxMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvInboxMessages == null) {
        break missingId;
      }

      // The root serves as swipeRefreshLayout. This cast sits between the two lookups, so a root
      // of another class throws ClassCastException before tv_empty_inbox is checked.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      // Checks run in this order, so with both children absent the message names
      // rv_inbox_messages, the id held when the first break fired.
      id = R.id.tv_empty_inbox;
      TextView tvEmptyInbox = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyInbox == null) {
        break missingId;
      }

      return new FragmentInboxFeedBinding((SwipeRefreshLayout) rootView, rvInboxMessages,
          swipeRefreshLayout, tvEmptyInbox);
    }
    // getResourceName turns the last tried id into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
