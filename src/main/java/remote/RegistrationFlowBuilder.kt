/*
 * Registers a customer and fetches the organisation config as two one-shot flows, merges their
 * results through the repository, and hands the merged value to registrationCollector. Each flow
 * emits only on success and only logs on failure.
 */
package remote

import android.util.Log
import io.fullview.fullview_sdk.Region
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow

internal class RegistrationFlowBuilder(
    private val repository: OrganisationRepository,
    private val name: String,
    private val userId: String,
    private val domain: String,
    private val email: String,
    private val tabUrl: String,
    private val organisationId: String,
    private val region: Region,
    private val deviceId: String
) {
    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun run() {
        // A failed registration emits nothing, so combine never fires and the collector gets no
        // value.
        val registrationResult = flow {
            repository.registerCustomer(
                name, userId,
                domain, email,
                tabUrl,
                organisationId,
                region,
                deviceId
            ).onSuccess {
                emit(it)
            }.onFailure { th ->
                Log.e(repository::class.java.simpleName, "Error when registering user", th)
            }
        }
        val configResult = flow {
            repository.fetchOrganisationConfig(organisationId, region).onSuccess {
                emit(it)
            }.onFailure { th ->
                Log.e(repository::class.java.simpleName, "Error when fetching organisation config", th)
            }
        }
        // combine waits for a first value from both flows, so both calls must succeed before
        // combineResults runs.
        configResult.combine(registrationResult) { config, registration ->
            return@combine repository.combineResults(
                region = region,
                config = config,
                customerRegistrationResponse = registration
            )
        }.collectLatest(registrationCollector())
    }
}
