package app.taro.report

/**
 * Tallies view creations, updates and removals; increaseRemoveByCount(3) raises viewRemoveCount
 * from 2 to 5.
 */
class ViewCounter {
    var viewCreateCount: Int = 0
    var viewUpdateCount: Int = 0
    var viewRemoveCount: Int = 0

    fun increaseCreate() {
        viewCreateCount++
    }

    fun increaseUpdate() {
        viewUpdateCount++
    }

    fun increaseRemove() {
        viewRemoveCount++
    }

    fun increaseRemoveByCount(count: Int) {
        viewRemoveCount += count
    }
}
