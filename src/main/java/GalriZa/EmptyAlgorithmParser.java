/*
 * Declares an AlgorithmParser subclass that adds no members of its own.
 */
package GalriZa;

class EmptyAlgorithmParser extends AlgorithmParser
{
}
