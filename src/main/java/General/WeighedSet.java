package General;

import java.util.Arrays;
import java.util.Vector;

/**
 * Lists every distinct total weight that a subset of the identifiers can give, with all the
 * subsets that give it, sorted by weight.
 */
public class WeighedSet
  {
    private static final double SMALL_VALUE = 1E-9;

    private int[] idents; // numbers for each index, sorted by it's weights in ascending order
    private double[] weights; // weights correspondence with idents, sorted in ascending order

    private int numberOfElements; // number of elements
    private double constant; // add this to any sum of idents
    private double divider; // divide by this any deviated sum of idents

    private Exact[] exactWeights; // possible exact weights, based on all idents


    public WeighedSet(int[] idents, double[] weights)
    {
      this(idents, weights, 0);
    }


    public WeighedSet(int[] idents, double[] weights, double constant)
    {
      this(idents, weights, constant, 1);
    }

    public WeighedSet(int[] idents, double[] weights, double constant, double divider)
    {
      if(idents == null)
      {
        throw new IllegalArgumentException("parameter idents must not be null");
      }
      if(weights == null)
      {
        throw new IllegalArgumentException("parameter weights must not be null");
      }

      if(idents.length != weights.length)
      {
        throw new IllegalArgumentException("arrays idents and weights have " +
                                                       "different length");
      }

      if(idents.length == 0)
      {
        throw new IllegalArgumentException("array idents has length 0");
      }

      if(idents.length > 30)
      {
        // At most 30 elements, so 1 << n still fits in a positive int. Even so, 2^30 subsets is a
        // lot of work.
        throw new IllegalArgumentException("array idents too big, " +
            idents.length + ", no more than 30 allowed");
      }

      checkAllIdentsAreDifferent(idents);
      // Sorts weights in ascending order and reorders idents to match. Weight sign is never
      // checked here.
      copyAndIncreaseByWeights(idents, weights);

      numberOfElements = idents.length;

      this.constant = constant;
      this.divider  = divider;

      buildPossibleExacts();
    }


    public Exact[] getAllExacts()
    {
      return exactWeights;
    }


    public int getNumberOfExacts()
    {
      return exactWeights.length;
    }


    public Exact getClosestExact(double weight)
    {
      return exactWeights[getIndexOfClosestExact(weight)];
    }


    public int getIndexOfClosestExact(double weight)
    {
      // A query with an empty subset, used only for comparison by weight.
      return Search.closest(exactWeights, new Exact(weight, new int[0]));
    }


    private void buildPossibleExacts()
    {
      // в векторе хранятся только уникальные веса;
      // перебираются все возможные комбинации, начиная от нулевой
      // и заканчивая 2^number - 1, каждый бит номера комбинации
      // соответствует индексу элемента

      // все возможные веса и соответствующие им комбинации
      Vector<Exact> vExactWeights = new Vector<>(100, 100);

      // перебираем все возможные комбинации
      int numberOfSubsets = (1 << numberOfElements);
      // Every bit pattern from 0 to 2^n-1 is one subset; 0 is the empty set, whose weight is
      // constant/divider.
      for (int i = 0; i < numberOfSubsets; i++)
      {
        // получаем текущий набор
        int[] subset = getSubset(i);

        // для данного набора находим общий вес
        double weight = getWeight(subset);

        // переконвертируем каждый индекс в его ида
        for(int j = 0; j < subset.length; j++)
        {
          // Positions are replaced by identifiers so that subsets are stored by identifier.
          subset[j] = idents[subset[j]];
        }

        // отсортируем идентификаторы
        Sort.qsort(subset);

        // проверим, есть ли такое в списке, или найти, где это вставить
        Exact exactWeight = new Exact(weight, subset);

        // найдем ближайший элемент в списке
        int index = Search.leftNearest(vExactWeights, exactWeight);

        // если данное элемент эквивалентен найденному
        if(index != -1 && exactWeight.equiv(vExactWeights.get(index)))
        {
          // то добавим текущий набор тому же комлексу
          vExactWeights.get(index).addSubset(subset);
        }

        // иначе вставим в вектор данный псевдо комплекс за место idx
        else vExactWeights.insertElementAt(exactWeight, index+1);
      }

      // теперь перенесем массив векторов в массив значений
      exactWeights = new Exact[vExactWeights.size()];
      // Weights within SMALL_VALUE of each other are merged into one Exact, and the array stays
      // sorted ascending.
      vExactWeights.copyInto(exactWeights);
    }


    private void copyAndIncreaseByWeights(int[] idents, double[] weights)
    {
      // копируем полученыне массивы
      this.idents  = Arrays.copyOf(idents,  idents.length);
      this.weights = Arrays.copyOf(weights, weights.length);

      // отсортируем их
      Sort sort = new Sort(this.weights);
      this.idents = sort.doSort(this.idents);
    }


    private double getWeight(int[] subsetAsIndexes)
    {
      double weight = constant;

      for(int i = 0; i < subsetAsIndexes.length; i++)
      {
        weight += weights[subsetAsIndexes[i]];
      }

      // For example, weights {2,3}, constant 1 and divider 2 give the subset {0,1} a weight of
      // (1+2+3)/2 = 3.
      return weight/divider;
    }


    private int[] getSubset(int seqNumber)
    {
      // найдем длину набора
      int subsetLength = getSubsetLength(seqNumber);

      // создадим массив для хранения элементов набора
      int[] subset = new int[subsetLength];

      // если набор нулевой длины, то
      if(subsetLength == 0) return subset;

      int next = 0;

      for(int i = 0; i < numberOfElements; i++)
      {
        if((seqNumber & 1) != 0)
        {
          subset[next++] = i;
          // Stops as soon as all set bits have been taken. Indices are already ascending, so the
          // later sort changes nothing.
          if(next == subsetLength) break;
        }
        seqNumber >>= 1;
      }

      Sort.qsort(subset);
      return subset;
    }


    /**
     * Counts set bits among the low numberOfElements bits; for example, 0b101 gives 2.
     */
    private int getSubsetLength(int seqNumber)
    {
      int length = 0;

      // посчитаем количество ненулевых бит от младшего к старшему
      for(int i = 0; i < numberOfElements; i++)
      {
        // если текущий бит ненулевой, то увеличиваем счетчик
        if((seqNumber & 1) != 0) length++;

        // и проверяю оставшиеся
        seqNumber >>= 1;
      }

      return length;
    }

    private void checkAllIdentsAreDifferent(int[] idents)
    {
      int[] sortedIdents =  Arrays.copyOf(idents,  idents.length);
      Sort.qsort(sortedIdents);

      // After sorting, checking the first element is enough to reject zero or negative
      // identifiers.
      if(sortedIdents[0] <= 0)
      {
        throw new IllegalArgumentException("array idents contains 0 or negative numbers");
      }

      for(int i = 1; i < sortedIdents.length; i++)
      {
        if(sortedIdents[i-1] == sortedIdents[i])
        {
          throw new IllegalArgumentException("array idents contains identical elements");
        }
      }
    }

    private void checkAllWeightsArePositive(double[] weights)
    {
      for(int i = 0; i < weights.length; i++)
      {
        if(weights[i] <= 0)
        {
          throw new IllegalArgumentException("array weights " +
                                               "contains 0 or negative numbers");
        }
      }
    }


    // точный вес, получаемый при комбинации идентификаторов,
    // вместе со всеми наборами, дающими этот вес
    public static class Exact
      extends OrderedMetric
      {
        private double weight;
        private Vector<int[]> subsets = new Vector<>();

        private Exact(double weight, int[] subsetIdents)
        {
          this.weight = weight;
          subsets.add(subsetIdents);
        }

        public double getWeight()
        {
          return weight;
        }

        public Vector<int[]> getSubsets()
        {
          return subsets;
        }

        public boolean equiv(Object object)
        {
          if(object == null || !(object instanceof Exact)) return false;

          // Weights within 1e-9 are equal, which absorbs rounding when the same sum is reached
          // through different additions.
          if(Math.abs(weight - ((Exact)object).weight) <= SMALL_VALUE)
          {
            return true;
          }
          else return false;
        }

        public boolean before(Object object)
        {
          if(object == null || !(object instanceof Exact)) return false;

          // Strictly before only by more than SMALL_VALUE, which agrees with equiv.
          if(weight < ((Exact)object).weight - SMALL_VALUE) return true;
          else return false;
        }

        public double dist(Object object)
        {
          if(object == null || !(object instanceof Exact))
          {
            // For a non-Exact argument the distance is the largest int, so such objects are never
            // chosen as closest.
            return Integer.MAX_VALUE;
          }

          double dist = Math.abs(weight - ((Exact)object).weight);

          if(dist <= SMALL_VALUE) return 0;

          return dist;
        }

        private void addSubset(int[] subsetIdents)
        {
          subsets.add(subsetIdents);
        }
      }
  }
