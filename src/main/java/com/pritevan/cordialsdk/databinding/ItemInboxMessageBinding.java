/*
 * Binds one inbox message row, R.layout.item_inbox_message, to typed fields. inflate makes the row
 * and hands its root to bind. bind looks up the image, call-to-action, subtitle, title and divider
 * views by id in that order, and stops at the first absent one with a NullPointerException naming
 * its id. The root LinearLayout is stored as both rootView and vgInboxMessage. inflate(inflater)
 * gives a row with no parent, while the three-argument form can add it to one.
 */
package com.pritevan.cordialsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritevan.cordialsdk.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemInboxMessageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView ivInboxMessageImage;

  @NonNull
  public final TextView tvInboxMessageCta;

  @NonNull
  public final TextView tvInboxMessageSubtitle;

  @NonNull
  public final TextView tvInboxMessageTitle;

  @NonNull
  public final View vDivider;

  @NonNull
  public final LinearLayout vgInboxMessage;

  public ItemInboxMessageBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView ivInboxMessageImage, @NonNull TextView tvInboxMessageCta,
      @NonNull TextView tvInboxMessageSubtitle, @NonNull TextView tvInboxMessageTitle,
      @NonNull View vDivider, @NonNull LinearLayout vgInboxMessage) {
    this.rootView = rootView;
    this.ivInboxMessageImage = ivInboxMessageImage;
    this.tvInboxMessageCta = tvInboxMessageCta;
    this.tvInboxMessageSubtitle = tvInboxMessageSubtitle;
    this.tvInboxMessageTitle = tvInboxMessageTitle;
    this.vDivider = vDivider;
    this.vgInboxMessage = vgInboxMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInboxMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInboxMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the row take layout params suited to that parent.
    // The returned view is still the row root that bind expects.
    View root = inflater.inflate(R.layout.item_inbox_message, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, which needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInboxMessageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is reassigned before every lookup, so after a break it holds exactly the id that
      // failed. For example, if only the title is absent, the message names tv_inbox_message_title
      // even though the image, CTA and subtitle were found.
      id = R.id.iv_inbox_message_image;
      // findChildViewById returns whatever type the assignment asks for. A view with this id but
      // another class fails here with ClassCastException, not with the missing-view error.
      ShapeableImageView ivInboxMessageImage = ViewBindings.findChildViewById(rootView, id);
      if (ivInboxMessageImage == null) {
        break missingId;
      }

      id = R.id.tv_inbox_message_cta;
      TextView tvInboxMessageCta = ViewBindings.findChildViewById(rootView, id);
      if (tvInboxMessageCta == null) {
        break missingId;
      }

      id = R.id.tv_inbox_message_subtitle;
      TextView tvInboxMessageSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInboxMessageSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_inbox_message_title;
      TextView tvInboxMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInboxMessageTitle == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // The root is reused as vgInboxMessage, and the cast fails with ClassCastException if the
      // root is not a LinearLayout.
      LinearLayout vgInboxMessage = (LinearLayout) rootView;

      return new ItemInboxMessageBinding((LinearLayout) rootView, ivInboxMessageImage,
          tvInboxMessageCta, tvInboxMessageSubtitle, tvInboxMessageTitle, vDivider, vgInboxMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
