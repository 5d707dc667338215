package remote

import android.util.Log
import io.fullview.fullview_sdk.Region
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow

internal class RegistrationFlowBuilder(
    private val repository: OrganisationRepository,
    private val firstName: String,
    private val lastName: String,
    private val phone: String,
    private val email: String,
    private val password: String,
    private val organisationKey: String,
    private val region: Region,
    private val deviceToken: String
) {
    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun run() {
        // Cold flow: registration starts only when combine collects it, and a failure completes it
        // without emitting.
        val registrationResult = flow {
            repository.registerCustomer(
                firstName, lastName,
                phone, email,
                password,
                organisationKey,
                region,
                deviceToken
            ).onSuccess {
                emit(it)
            }.onFailure { th ->
                Log.e(repository::class.java.simpleName, "Error when registering user", th)
            }
        }
        val configResult = flow {
            repository.fetchOrganisationConfig(organisationKey, region).onSuccess {
                emit(it)
            }.onFailure { th ->
                Log.e(repository::class.java.simpleName, "Error when fetching organisation config", th)
            }
        }
        // Both requests run concurrently. Combine waits for a value from each flow, so if either
        // request fails, combineResults and the collector never run.
        configResult.combine(registrationResult) { configResult, registrationResult ->
            return@combine repository.combineResults(
                region = region,
                config = configResult,
                customerRegistrationResponse = registrationResult
            )
        }.collectLatest(registrationCollector())
    }
}
