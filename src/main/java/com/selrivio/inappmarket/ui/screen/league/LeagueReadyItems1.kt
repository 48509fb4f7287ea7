package com.selrivio.inappmarket.ui.screen.league
