package app.security

import com.pritevan.feature.sdksecurity.usecase.SDKSecurityUseCaseImpl

/**
 * Marks the SDK security use case as checked.
 */
internal class SetSecurityCheckedAction(
    private val securityUseCase: SDKSecurityUseCaseImpl
): () -> Unit {
    /**
     * Always passes true; this action never clears the checked flag.
     */
    override fun invoke(): Unit = securityUseCase.setChecked(true)
}
