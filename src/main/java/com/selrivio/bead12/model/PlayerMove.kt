/*
 * Pairs a player with a list of int-array moves.
 */
package com.selrivio.bead12.model

class PlayerMove(val player: Player, val moves: ArrayList<IntArray>)
