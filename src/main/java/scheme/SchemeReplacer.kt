package scheme

/**
 * Puts a scheme in front of a matched "://..." URL that has none.
 */
class SchemeReplacer(private val scheme: String) : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence = scheme + match.value
}
