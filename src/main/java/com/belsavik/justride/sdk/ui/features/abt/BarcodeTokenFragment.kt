/*
 * Hosts a child BarcodeFragment and keeps its barcode current from the presenter's payload. When
 * the view is created, the presenter's barcode generator is set up once. It is set up again on
 * each barcode-token-updated, logout, blocked or session-expired event, and every setup job
 * reports on the main thread and then pushes the payload to the child. Between onResume and
 * onPause the payload is also pushed every two seconds. If onCreate could not get the presenter,
 * the setup, the subscriptions and the repeating task are all skipped.
 */
package com.belsavik.justride.sdk.ui.features.abt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belsavik.justride.sdk.AndroidJustRideSdk
import com.belsavik.justride.sdk.R
import com.belsavik.justride.sdk.exception.MissingSDKException
import com.belsavik.justride.sdk.jobs.Job
import com.belsavik.justride.sdk.jobs.JobResult
import com.belsavik.justride.sdk.jobs.OnJobExecutedListener
import com.belsavik.justride.sdk.platform.events.BarcodeTokenUpdatedEvent
import com.belsavik.justride.sdk.platform.events.BlockedEvent
import com.belsavik.justride.sdk.platform.events.EventCallback
import com.belsavik.justride.sdk.platform.events.LogoutEvent
import com.belsavik.justride.sdk.platform.events.SessionExpiredEvent
import com.belsavik.justride.sdk.platform.events.Subscription
import com.belsavik.justride.sdk.platform.jobs.CallBackOn
import com.belsavik.justride.sdk.ui.base.fragments.BaseFragment
import com.belsavik.justride.sdk.ui.features.barcode.BarcodeFragment
import com.belsavik.justride.sdk.ui.features.universalticket.components.RepeatTaskExecutor

class BarcodeTokenFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(justRideSdk: AndroidJustRideSdk) =
            BarcodeTokenFragment().apply {
                arguments = createBundle(justRideSdk)
            }
    }

    /**
     * Looked up on each access and not cached, so it returns whatever the child manager now holds
     * in the container, or null before the child is added.
     */
    private val barcodeFragment
        get() = childFragmentManager.findFragmentById(R.id.barcodeFragmentContainer) as BarcodeFragment?

    private lateinit var barcodeUpdateEventSubscription: Subscription
    /**
     * Assigned in onViewCreated only when the presenter exists, and cancelled in onDestroyView
     * under the same check, so these lateinit fields are not read before they are assigned.
     */
    private lateinit var logoutEventSubscription: Subscription
    private lateinit var blockedEventSubscription: Subscription
    private lateinit var sessionExpiredEventSubscription: Subscription

    /**
     * Calls updateBarcode every two seconds while running.
     */
    private val barcodeRepeatTaskExecutor: RepeatTaskExecutor = RepeatTaskExecutor(::updateBarcode, 2000L)

    private lateinit var presenter: BarcodeTokenPresenter
    /**
     * One instance is kept so the same object can be unregistered in onDestroyView; it refreshes
     * the barcode when a setup job finishes and ignores the job's result.
     */
    private val setUpAccountBarcodeGeneratorListener: OnJobExecutedListener<Void> =
        OnJobExecutedListener { updateBarcode() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A MissingSDKException from super.onCreate or from the presenter lookup leaves presenter
        // uninitialized, and the later lifecycle methods check isInitialized and skip their work.
        try {
            super.onCreate(savedInstanceState)
            presenter = justrideSDK.uiElements.getPresenterFactory(BarcodeTokenPresenter.Factory::class.java).create()
        } catch (e: MissingSDKException) {}
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_barcode_token, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (::presenter.isInitialized) {
            // The child is added only when the container is empty, so a fragment already restored
            // there is not replaced by a second one.
            if (barcodeFragment == null) {
                childFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.barcodeFragmentContainer,
                        BarcodeFragment.newInstance(justrideSDK)
                    ).commit()
            }
            // Through the listener, this first setup shows a barcode without waiting for the first
            // two-second tick.
            updateBarcodeGenerator()

            barcodeUpdateEventSubscription = justrideSDK.notificationService
                .subscribe(BarcodeTokenUpdatedEvent::class.java, object : EventCallback<BarcodeTokenUpdatedEvent> {
                    override fun onEvent(event: BarcodeTokenUpdatedEvent) {
                        updateBarcodeGenerator()
                    }
                })

            logoutEventSubscription = justrideSDK.notificationService
                .subscribe(LogoutEvent::class.java, object : EventCallback<LogoutEvent> {
                    override fun onEvent(event: LogoutEvent) {
                        updateBarcodeGenerator()
                    }
                })

            blockedEventSubscription = justrideSDK.notificationService
                .subscribe(BlockedEvent::class.java, object : EventCallback<BlockedEvent> {
                    override fun onEvent(event: BlockedEvent) {
                        updateBarcodeGenerator()
                    }
                })

            sessionExpiredEventSubscription = justrideSDK.notificationService
                .subscribe(SessionExpiredEvent::class.java, object : EventCallback<SessionExpiredEvent> {
                    override fun onEvent(event: SessionExpiredEvent) {
                        updateBarcodeGenerator()
                    }
                })
        }
    }

    override fun onResume() {
        super.onResume()
        if (::presenter.isInitialized) {
            barcodeRepeatTaskExecutor.startRunning()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stopping here means the periodic refresh runs only while the fragment is resumed.
        barcodeRepeatTaskExecutor.stopRunning()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (::presenter.isInitialized) {
            barcodeUpdateEventSubscription.cancel()
            logoutEventSubscription.cancel()
            blockedEventSubscription.cancel()
            sessionExpiredEventSubscription.cancel()
            // Removing the listener keeps setup jobs that finish later from calling updateBarcode
            // after the view is gone.
            presenter.jobExecutor.unregisterListener(setUpAccountBarcodeGeneratorListener)
        }
    }

    private fun updateBarcode() {
        // commit() runs asynchronously, so the child may not be in the container yet; the null
        // check skips the push until it is.
        barcodeFragment?.updateBarcode(presenter.payload)
    }

    private fun updateBarcodeGenerator() {
        // The listener is delivered on the main thread, so updateBarcode touches the child's views
        // on that thread.
        presenter.jobExecutor.execute(object : Job<Void> {
            override fun execute(): JobResult<Void?> {
                return presenter.setUpAccountBarcodeGenerator()
            }
        }, CallBackOn.MAIN_THREAD, setUpAccountBarcodeGeneratorListener)
    }

}
