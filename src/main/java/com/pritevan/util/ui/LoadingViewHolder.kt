/*
 * Holds the inflated loading row that FooterAdapter uses as its default footer.
 */
package com.pritevan.util.ui

import androidx.recyclerview.widget.RecyclerView
import com.pritevan.cordialsdk.databinding.ItemLoadingBinding

class LoadingViewHolder(binding: ItemLoadingBinding) : RecyclerView.ViewHolder(binding.root)
