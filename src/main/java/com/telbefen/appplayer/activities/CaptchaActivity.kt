/*
 * Shows a captcha image loaded from an intent URL, collects the typed answer and hands it to the
 * shared CaptchaViewModel. On create it loads the image, wires the submit and cancel buttons, and
 * subscribes to the view model's events and updates on the main thread, keeping both subscriptions
 * in one DisposableBag. On destroy the subscriptions are disposed first, and the view model is
 * cancelled only when the activity is really finishing.
 */
package com.telbefen.appplayer.activities

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import callbacks.BackPressedCallback
import captcha.CaptchaViewModel
import com.google.android.material.textfield.TextInputEditText
import com.moloco.sdk.internal.publisher.LocaleHelper
import com.telbefen.appplayer.R
import com.smaato.sdk.core.remoteconfig.global.InputErrorConsumer
import consumers.ActivityConsumer
import disposables.DisposableBag
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.internal.functions.Functions
import functions.ActivityFunction
import functions.ActivityOperator
import com.squareup.picasso.Picasso
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap
import state.CaptchaStore

class CaptchaActivity : AppCompatActivity() {
    private var sid: String? = null
    private var viewModel: CaptchaViewModel? = null
    private lateinit var captchaInput: TextInputEditText
    private val disposables = DisposableBag(1)

    /**
     * Wraps the base context through LocaleHelper before any resources are read, so the layout
     * inflated in onCreate uses the wrapped locale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touching outside the window does not dismiss it.
        setFinishOnTouchOutside(false)
        setContentView(R.layout.activity_captcha)
        val captcha: ImageView = findViewById(R.id.captcha)
        captchaInput = findViewById(R.id.captcha_input)
        val captchaUrl = intent.getStringExtra("captcha_url")

        // The image view stays empty until Picasso's asynchronous load completes.
        Picasso.get().load(captchaUrl).into(captcha)

        // Submits the current text, then closes; with no view model the click only closes the
        // screen.
        findViewById<View>(R.id.vk_captcha).setOnClickListener { viewModel?.submit(captchaInput.text.toString()); finish() }
        findViewById<View>(R.id.cancel_captcha).setOnClickListener { finish() }

        sid = intent.getStringExtra("captcha_sid")
        // The view model comes from the shared CaptchaStore, so a null store value leaves both
        // streams unsubscribed.
        viewModel = CaptchaStore.instance.value
        viewModel?.run {
            // Each stream is mapped, switched to the main thread and observed; its observer joins
            // the bag so onDestroy ends the subscription.
            val eventStream = ObservableMap(events, ActivityFunction(this@CaptchaActivity, 16))
                .observeOn(AndroidSchedulers.mainThread())
            val eventObserver = LambdaObserver<Any?>(ActivityConsumer(this@CaptchaActivity, 19), Functions.ERROR_CONSUMER, Functions.EMPTY_ACTION, Functions.emptyConsumer())
            eventStream.subscribe(eventObserver)
            disposables.add(eventObserver)

            val updateStream = ObservableMap(updates, ActivityOperator(this@CaptchaActivity, 21))
                .observeOn(AndroidSchedulers.mainThread())
            val updateObserver = LambdaObserver<Any?>(InputErrorConsumer(this@CaptchaActivity, 21), Functions.ERROR_CONSUMER, Functions.EMPTY_ACTION, Functions.emptyConsumer())
            updateStream.subscribe(updateObserver)
            disposables.add(updateObserver)
        }
        onBackPressedDispatcher.addCallback(this, BackPressedCallback(true))
    }

    override fun onDestroy() {
        disposables.dispose()
        // isFinishing is false when the activity is only being recreated, such as on rotation, so
        // cancel runs only when the captcha screen is really left.
        if (isFinishing) viewModel?.cancel()
        super.onDestroy()
    }

    companion object {
        const val defaultCode = 0
    }
}
