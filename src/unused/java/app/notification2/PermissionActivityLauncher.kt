/*
 * Starts NotificationPermissionActivity with optional educational-UI settings and converted
 * categories, both packed into one Bundle under the "bundle" extra; the instance itself serves as
 * a function taking the category list.
 */
package app.notification2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pritevan.feature.notification.category.util.NotificationCategoryUtil
import com.pritevan.feature.notification.model.NotificationCategory
import com.pritevan.feature.notification.model.NotificationPermissionEducationalUISettings
import com.pritevan.feature.notification.permission.ui.NotificationPermissionActivity

internal class PermissionActivityLauncher(
    private val context: Context,
    private val settings: NotificationPermissionEducationalUISettings?
) : (List<NotificationCategory>) -> Unit {
    override fun invoke(categories: List<NotificationCategory>) {
        val intent = Intent(context, NotificationPermissionActivity::class.java)
        val bundle = Bundle()
        // Null settings leave their key absent rather than storing null.
        settings?.let {
            bundle.putSerializable(
                "notification_permission_educational_ui_settings",
                it
            )
        }
        // An empty list adds no categories entry at all.
        if (categories.isNotEmpty()) {
            bundle.putSerializable(
                "notification_categories",
                NotificationCategoryUtil.notificationCategoriesToJson(categories)
            )
        }
        intent.putExtra("bundle", bundle)
        // Assignment replaces any other flags; NEW_TASK lets a non-Activity context start the
        // activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
