package app.cardform.pattern

// Builds a regex of digit groups, one group per mask entry, separated by spaces
fun buildPattern(inputMask: IntArray): String {
    val builtPattern = createPattern(inputMask)
    return builtPattern
}

private fun createPattern(inputMask: IntArray) = buildString {
    fun StringBuilder.appendPattern(number: Int): StringBuilder = append("""[0-9]{$number}\ """)

    inputMask.joinToString(transform = {
        this.appendPattern(it)
    })
}.trimEnd().trimEnd('\\')
