/*
 * Hosts the inbox feed screen by inflating a layout with a toolbar and a fragment container,
 * padding the content view by the system bar insets, and showing an InboxFeedFragment. Feed
 * options and a React Native flag come from a nested "bundle" extra in the launching intent. Those
 * values must be read before setupToolbar, which takes the title and colors from the options.
 */
package com.pritevan.feature.inboxmessage.ui.feed

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.pritevan.cordialsdk.R
import com.pritevan.cordialsdk.databinding.ActivityInboxFeedBinding
import com.pritevan.feature.inboxmessage.ui.feed.model.InboxFeedOptions

class InboxFeedActivity : AppCompatActivity() {

    private lateinit var binding: ActivityInboxFeedBinding
    /**
     * Stays null when the intent has no nested bundle or its value is not an InboxFeedOptions, in
     * which case the defaults apply.
     */
    private var options: InboxFeedOptions? = null
    private var reactNative: Boolean = false

    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById<View>(android.R.id.content)
        ) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                systemBars.bottom
            )
            // Returns the insets unconsumed, so child views still receive them.
            insets
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInboxFeedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupWindowInsets()

        // Get options from intent
        intent?.extras?.getBundle("bundle")?.let { bundle ->
            options = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the typed overload is used, while older versions cast with as?, so a
                // wrong type gives null instead of a crash.
                bundle.getSerializable("inbox_feed_options", InboxFeedOptions::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("inbox_feed_options") as? InboxFeedOptions
            }
            reactNative = bundle.getBoolean("react_native", false)
        }

        setupToolbar()

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            val fragment = InboxFeedFragment.newInstance(options, reactNative)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupToolbar() {
        val toolbar = binding.toolbar
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            // Falls back to the inbox string resource when there are no options or no title.
            title = options?.title ?: resources.getString(R.string.inbox)
            setDisplayHomeAsUpEnabled(true)
        }

        // Apply action bar options if provided
        options?.actionBarOptions?.let { actionBarOptions ->
            actionBarOptions.backgroundColor?.let { bgColor ->
                toolbar.setBackgroundColor(bgColor)
            }
            // The tint depends on setDisplayHomeAsUpEnabled above having set a navigation icon,
            // and the null check skips it if none is present.
            actionBarOptions.titleColor?.let { titleColor ->
                toolbar.setTitleTextColor(titleColor)
                // Also set the navigation icon color
                toolbar.navigationIcon?.setTint(titleColor)
            }
        }

        // Sends the up arrow through the back dispatcher, so any registered back callbacks run.
        toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }
}
