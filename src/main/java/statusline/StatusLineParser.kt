/*
 * Parses a status line such as "http/1.1 404 Not Found" into a StatusLine with the protocol
 * upper-cased to HTTP/1.1, the code kept as the text "404" and the reason "Not Found" trimmed.
 */
package statusline

import com.dravovio.dl.http.protocol.parser.MalformedInputException
import model.StatusLine
import parser.StringParser
import java.util.Locale

internal class StatusLineParser
/**
 * Creates new [StatusLineParser] instance.
 */
    : StringParser<StatusLine> {

    override fun parse(input: String): StatusLine {
        val statusLine = StatusLine()
        statusLine.body = ""
        // A limit of 3 keeps any spaces inside the reason, and fewer than three chunks throws.
        val chunks = Regex(" ")
            .split(input, 3)
            .toTypedArray()
        if (chunks.size < 3) {
            throw MalformedInputException("Input status string should be composed out of 3 chunks. Received " + input)
        }
        statusLine.protocol = chunks[0].uppercase(Locale.getDefault())
        val code = chunks[1]
        val reason = chunks[2]
        // Trims characters with code ≤ 0x20 from both ends; a reason made only of such characters
        // ends with st past ed and gives "".
        var st = 0 // start
        var ed = reason.length - 1 // end
        var ws = true // still skipping leading whitespace
        while (st <= ed) {
            val c = reason[if (ws) st else ed].code <= 0x20
            if (ws) {
                if (!c) ws = false else st++
            } else if (c) ed-- else break
        }
        statusLine.reason = reason.subSequence(st, ed + 1).toString()
        statusLine.code = code
        return statusLine
    }

    companion object
}
