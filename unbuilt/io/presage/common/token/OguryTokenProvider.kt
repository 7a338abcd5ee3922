/*
 * Builds a bidder token by gathering app, SDK, device, user, media, creative and consent fields
 * into a BidderTokenBody, serializing it to JSON and returning the UTF-8 bytes as single-line
 * Base64. The public entry point assembles its collaborators from a Context and the current profig
 * response, then hands off to the internal overload with empty creative identifiers. The internal
 * overload returns null whenever the profig bidder-token config is disabled. Each
 * permission-guarded value is fetched through getValue with a numeric key and a provider, then
 * cast to a nullable type, so any of them may be null.
 */
package io.presage.common.token

import android.content.Context
import android.util.Base64

import com.iab.omid.library.ogury.Omid
import com.ogury.core.internal.InternalCore
import com.ogury.ed.internal.AdExtras
import com.ogury.ed.internal.AdvertisingIdProvider
import com.ogury.ed.internal.AndroidApp
import com.ogury.ed.internal.AndroidDevice
import com.ogury.ed.internal.AndroidIdProvider
import com.ogury.ed.internal.AppIdStore
import com.ogury.ed.internal.AppInfo
import com.ogury.ed.internal.AssetsData
import com.ogury.ed.internal.BidderTokenBody
import com.ogury.ed.internal.BidderTokenBodyBuilder
import com.ogury.ed.internal.BluetoothValueProvider
import com.ogury.ed.internal.ContentMediaIdProvider
import com.ogury.ed.internal.CoreWrapper
import com.ogury.ed.internal.CreativeMetadata
import com.ogury.ed.internal.DeviceData
import com.ogury.ed.internal.DeviceHelper
import com.ogury.ed.internal.DspData
import com.ogury.ed.internal.GdprData
import com.ogury.ed.internal.GeoCountryCodeProvider
import com.ogury.ed.internal.MediaData
import com.ogury.ed.internal.OmidInfo
import com.ogury.ed.internal.OmidSdkChecker
import com.ogury.ed.internal.OmidSupportProvider
import com.ogury.ed.internal.PermissionsData
import com.ogury.ed.internal.PermissionsHandler
import com.ogury.ed.internal.ProfigGateway
import com.ogury.ed.internal.ProfigResponse
import com.ogury.ed.internal.SdkClientTypeProvider
import com.ogury.ed.internal.SdkData
import com.ogury.ed.internal.SdkInfo
import com.ogury.ed.internal.SyncType
import com.ogury.ed.internal.TimezoneProvider
import com.ogury.ed.internal.UserData
import com.ogury.ed.internal.VpnValueProvider
import com.ogury.ed.internal.WifiNetworkProvider

/**
 * Holds no state of its own, but every call reads ProfigGateway and AdExtras at call time, so each
 * token reflects whatever those hold at that moment.
 */
object OguryTokenProvider {

    /**
     * Lets Java callers invoke the method as a static member of the class.
     */
    @JvmStatic
    fun getBidderToken(context: Context): String? {
        // This cached response's bidderTokenConfig decides whether any token is produced at all.
        val profigResponse = ProfigGateway.profigResponse
        val coreWrapper = CoreWrapper(context)
        val idStore = AppIdStore.getInstance(context)
        val app = AndroidApp(context, idStore)
        val deviceHelper = DeviceHelper()
        val androidDevice = AndroidDevice(context, deviceHelper)
        val extras = AdExtras.bundle
        val syncType = SyncType.AD_SYNC
        val permissionsHandler = PermissionsHandler(context, syncType)
        // All four creative fields are passed as empty strings, so tokens from this entry point
        // carry no campaign, creative or DSP identifiers.
        return getBidderToken(
            profigResponse = profigResponse,
            bidderTokenBodyBuilder = BidderTokenBodyBuilder(coreWrapper, app, androidDevice, permissionsHandler),
            campaignId = "",
            creativeId = "",
            dspCreativeId = "",
            dspAwsRegion = ""
        )
    }

    /**
     * Of the builder, only its app, permissions handler and core wrapper are read below.
     */
    internal fun getBidderToken(
        profigResponse: ProfigResponse,
        bidderTokenBodyBuilder: BidderTokenBodyBuilder,
        campaignId: String = "",
        creativeId: String = "",
        dspCreativeId: String = "",
        dspAwsRegion: String = "",
    ): String? {
        // When disabled, the method returns null without calling any provider.
        return if (profigResponse.bidderTokenConfig.enabled) {
            val appInfo = bidderTokenBodyBuilder.app
            val permissions = bidderTokenBodyBuilder.permissionsHandler
            val userId = appInfo.idStore.getId()
            val packageName: String = appInfo.context.packageName
            val context = appInfo.context
            // Any exception from the package lookup yields an empty version instead of aborting
            // token creation.
            val versionName: String = try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                packageInfo.versionName
            } catch (e: Exception) {
                ""
            }
            // getValue returns an untyped value. The nullable cast lets null through, but a
            // non-null value of another type would throw ClassCastException.
            val sdkClientType = permissions.getValue(3, SdkClientTypeProvider(permissions)) as String?
            val appData = AppInfo(userId, "android", packageName, versionName, sdkClientType)
            val sdkDetailsData = SdkInfo("4.7.0")
            val bluetooth = permissions.getValue(6, BluetoothValueProvider(permissions)) as String?
            val vpn = permissions.getValue(7, VpnValueProvider(permissions)) as String?
            val wiFiNetwork = permissions.getValue(8, WifiNetworkProvider(permissions)) as String?
            val permissionData = PermissionsData(null, null, null, bluetooth, vpn, wiFiNetwork)
            // Only the geo country code and the timezone are filled into UserData; its other two
            // slots stay null.
            val geoCountryCode = permissions.getValue(9, GeoCountryCodeProvider(permissions)) as String?
            val systemTimezone = permissions.getValue(1, TimezoneProvider(permissions)) as String?
            val userData = UserData(geoCountryCode, null, systemTimezone, null)
            val contentMediaId = permissions.getValue(15, ContentMediaIdProvider(permissions)) as String?
            val supportsOmid = permissions.getValue(16, OmidSupportProvider(permissions)) as Boolean?
            val mediaData = MediaData(contentMediaId, supportsOmid)
            val androidDeviceId = permissions.getValue(4, AndroidIdProvider(permissions)) as String?
            val googleAdvertisingId = permissions.getValue(4, AdvertisingIdProvider(permissions)) as String?
            val deviceData = DeviceData(
                null,
                null,
                androidDeviceId,
                googleAdvertisingId,
                permissionData,
                userData,
                null,
                null,
                mediaData
            )
            // Captures the ad extras as serialized at the moment the token is built.
            val sdkData = SdkData(AdExtras.serialize())
            val dspData = DspData(dspCreativeId, dspAwsRegion)
            // Through the public entry point, the campaign, creative and DSP fields here are all
            // empty strings.
            val assets = AssetsData(null, campaignId, creativeId, null, dspData)
            val profigGateway = ProfigGateway
            val omidSdkChecker = OmidSdkChecker
            // The OMID flag is read from ProfigGateway directly, not from the profigResponse
            // parameter, so it can differ from the response the caller passed in.
            val omidSupported = if (profigGateway.profigResponse.omidConfig.enabled) {
                // Touching the OMID SDK fails when it cannot be used
                try {
                    Omid.a
                    true
                } catch (e: Exception) {
                    false
                }
            } else {
                false
            }
            val omidInfo = OmidInfo(omidSupported, 3)
            val creativeMetadataBuilder = CreativeMetadata.Builder()
            creativeMetadataBuilder.assets = assets
            // The builder only receives the assets. Its adUnit, format and extension are copied
            // unchanged into the metadata, alongside the same assets and the OMID info.
            val creativeMetadata = CreativeMetadata(
                creativeMetadataBuilder.adUnit,
                creativeMetadataBuilder.format,
                assets,
                creativeMetadataBuilder.extension,
                omidInfo
            )
            val coreWrapper = bidderTokenBodyBuilder.coreWrapper
            // The consent token comes from the core under the key "consent_token", while the COPPA
            // and GDPR-age flags come from AdExtras.
            val gdpr = GdprData(
                InternalCore.getToken(coreWrapper.context, "consent_token"),
                AdExtras.getBoolean("IS_CHILD_UNDER_COPPA"),
                AdExtras.getBoolean("IS_UNDER_AGE_OF_GDPR_CONSENT")
            )

            // The first two body slots and the last one are left null.
            val serializedBody: String = BidderTokenBody(
                null,
                null,
                appData,
                sdkDetailsData,
                deviceData,
                gdpr,
                sdkData,
                creativeMetadata,
                null
            ).toJson().toString()
            // NO_WRAP keeps the output on one line with no trailing newline. For example, the JSON
            // "{}" becomes bytes 7B 7D, which encode to "e30=".
            val unencryptedBytes = serializedBody.toByteArray(Charsets.UTF_8)
            Base64.encodeToString(unencryptedBytes, Base64.NO_WRAP)
        } else null
    }
}
