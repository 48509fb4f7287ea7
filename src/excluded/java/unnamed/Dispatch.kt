package unnamed

// Both variants run the same suspending action
suspend fun dispatchAll(target: SuspendAction, variant: Int){
    // Any variant, including 0, calls execute exactly once.
    when(variant){0-> {
            target.execute()
        } else -> {
            target.execute()
        }
    }
}
