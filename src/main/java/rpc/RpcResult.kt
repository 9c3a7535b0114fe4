package rpc

import com.dravovio.subt.model.OSStatus
import com.dravovio.subt.model.OSubtitle

/** The service's status for a search and the subtitles it found (null when it sent none). */
class RpcResult(val osStatus: OSStatus?, val subtitles: List<OSubtitle>?)
