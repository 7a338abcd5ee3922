package state

import captcha.CaptchaViewModel

/** The captcha asked for last, for the screen that shows it. */
class CaptchaStore {
    /**
     * Volatile, so a captcha stored on one thread is seen by readers on other threads.
     */
    @Volatile
    var value: CaptchaViewModel? = null

    companion object {
        val instance = CaptchaStore()
    }
}
