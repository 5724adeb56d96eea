package com.renriria.freeanime.entity.retrofit

/** info reply: the streams of one episode. */
class Media(
    var mediaId: String? = null,
    var name: String? = null,
    var streamData: StreamData = StreamData()
) {
    class StreamData(var streams: List<Stream> = listOf())

    class Stream(var quality: String? = null, var url: String = "")
}
