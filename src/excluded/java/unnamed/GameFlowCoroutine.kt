/*
 * A suspending function whose work is picked by kind. With 0 it starts the repository. With 1 it
 * waits for the turn timer to complete and then collects data source updates. Any other value
 * returns an existing ErrorState, or prepares and fetches state.
 */
package unnamed

class GameFlowCoroutine(private val repository: GameRepository, private val kind: Int) : suspend (Any?) -> Any? {

    override suspend fun invoke(receiver: Any?): Any? {
        when (kind) {
            0 -> {
                repository.start()
                return Unit
            }
            1 -> {
                val turnTimerViewModel = repository.turnTimerViewModel
                ((turnTimerViewModel.completion as CompletionSignal)).await()
                val capacity = -1
                return FlowUtils.withCapacity(repository.dataSource().updates(), capacity).collect(GameFlowCollector(repository, 1))
            }
            else -> {
                val gameBoardHolder = repository.gameBoardHolder
                val currentState = gameBoardHolder.state
                // An ErrorState already held by the board holder is returned as is, and prepare is
                // not called.
                if (currentState is ErrorState) {
                    return gameBoardHolder.state
                } else {
                    try {
                        repository.prepare()
                    } catch (e: Throwable) {
                        return FailureResult(-1, e)
                    }
                    // only a failure of prepare() is turned into a FailureResult
                    val force = false
                    return repository.fetchState(force)
                }
            }
        }
    }
}
