/*
 * Holds a use case and some categories, and on invoke hands all of them to the use case to store.
 */
package app.notification.category

import com.pritevan.feature.notification.category.usecase.NotificationCategoryUseCase

class StoreCategoriesTask(

    private val useCase: NotificationCategoryUseCase,
    private val categories: Iterable<NotificationCategory>

) {

    operator fun invoke() {

        useCase.storeCategories(categories)
    }
}
