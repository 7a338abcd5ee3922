/*
 * Creates a CaptchaProvider from the application object and captchaApiConfig on every invocation.
 */
package com.telbefen.appplayer

import captcha.CaptchaProvider

import captchaapi.captchaApiConfig

internal object CaptchaProviderInitializer : () -> CaptchaProvider {
    override fun invoke() = CaptchaProvider(AppLazyHolder.app, captchaApiConfig)
}
