package remote

import access.models.OrganisationSDKConfig
import access.models.RegisterCustomer
import access.models.RegisterCustomerCustomerExternalData
import access.models.RegisterCustomerResponse
import io.fullview.fullview_sdk.FullviewSessionState
import io.fullview.fullview_sdk.KoinApp
import io.fullview.fullview_sdk.Region
import io.fullview.fullview_sdk.ScreenConfig
import io.fullview.fullview_sdk.data.User
import java.util.UUID

/**
 * Registers the customer and fetches the organisation's config for the fragment's [sdk].
 * [customData] goes with the registration as the customer's external data.
 */
internal class OrganisationRepository(
    private val sdk: ScreenConfig,
    private val customData: Map<String, String> = emptyMap()
) {
    fun registerCustomer(
        name: String,
        userId: String,
        domain: String,
        email: String,
        tabUrl: String,
        organisationId: String,
        region: Region,
        deviceId: String
    ): Result<RegisterCustomerResponse> = runCatching {
        val customer = RegisterCustomer(
            organisationId = organisationId,
            deviceId = deviceId,
            tabId = UUID.randomUUID().toString(),
            externalData = RegisterCustomerCustomerExternalData(userId, name = name, email = email, customData = customData),
            domain = domain,
            userAgent = System.getProperty("http.agent") ?: "Android",
            tabOpenAt = System.currentTimeMillis(),
            tabCurrentUrl = tabUrl,
            sdkPlatform = "android",
        )
        Api.call(region, "POST", "/customers/register", null, customer, RegisterCustomerResponse::class.java)!!
    }

    fun fetchOrganisationConfig(organisationId: String, region: Region): Result<OrganisationSDKConfig> = runCatching {
        Api.call(region, "GET", "/organisations/$organisationId/sdk-config", null, null, OrganisationSDKConfig::class.java)!!
    }

    fun combineResults(
        region: Region,
        config: OrganisationSDKConfig,
        customerRegistrationResponse: RegisterCustomerResponse
    ) = Registration(
        User(customerRegistrationResponse.id, customerRegistrationResponse.accessToken, customerRegistrationResponse.siloId, region),
        config,
        sdk
    )
}

/**
 * A customer registered together with its organisation's config, for the fragment's [sdk].
 */
internal class Registration(val user: User, val config: OrganisationSDKConfig, val sdk: ScreenConfig)

/**
 * Makes the registration the session: stores the user, hands the config to the fragment, connects
 * the hub and reports IDLE.
 */
internal fun registrationCollector(): suspend (Registration) -> Unit = { registration ->
    KoinApp.sessionRepository.user.value = registration.user
    registration.sdk.sdkConfigFlow.emit(registration.config)
    KoinApp.hub.connect(registration.user, registration.sdk)
    KoinApp.sessionRepository.state.emit(FullviewSessionState.IDLE)
}
