package com.renriria.freeanime.entity.another

import com.renriria.freeanime.entity.realm.Anime

/** The anime list of the remote-config default_data (`{"data":[...]}`). */
class DefaultData(var data: List<Anime>)
