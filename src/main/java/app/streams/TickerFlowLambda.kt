package app.streams

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

import kotlin.time.Duration

// Emits Unit after the initial delay, then once per period.
class TickerFlowLambda(private val initialDelay: Duration, private val period: Duration) :
  suspend (FlowCollector<Unit>) -> Unit {

  override suspend fun invoke(collector: FlowCollector<Unit>) {
    delay(initialDelay)
    collector.emit(Unit)
    // Never completes on its own, so only cancelling the collector stops it. Slow emits stretch
    // each period.
    while (true) {
      delay(period)
      collector.emit(Unit)
    }
  }

}
